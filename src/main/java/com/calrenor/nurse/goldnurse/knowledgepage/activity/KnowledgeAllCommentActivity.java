/*
 * Shows the paged comment list for one item, fetched from NEWS_EVALUATE1 ten at a time. The item's
 * id arrives as the "id" intent extra. onCreate inflates the layout and wires the title bar's back
 * image to finish(). It then builds the list and refresh layout in initView and loads page 1.
 * Pull-to-refresh and load-more adjust page and isLoadMore, then call initData again. Results go
 * into mData, the list the adapter was built with. Each callback that does not return early ends
 * the matching animation through isLoadMore().
 */
package com.calrenor.nurse.goldnurse.knowledgepage.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.knowledgepage.adapter.KnowledgeInfoCommentAdapter;
import com.calrenor.nurse.goldnurse.model.KnowledgeCommentBean;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.MyRecyclerView.MultiItemDivider;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:KnowledgeAllCommentActivity
 */
public class KnowledgeAllCommentActivity extends BaseActivity {
    private RecyclerView rv_knowledge_all_comment;
    /**
     * Backing list handed to the adapter; it is changed in place so the adapter sees the new rows.
     */
    private List<KnowledgeCommentBean.ResultBean.EvaluationBean.ListBean> mData = new ArrayList<>();
    private KnowledgeInfoCommentAdapter adapter;
    private RefreshLayout refreshLayout;
    private boolean isLoadMore;
    /**
     * 1-based page number sent as "p"; a refresh resets it to 1, and load-more raises it before
     * requesting.
     */
    private int page = 1;
    /**
     * Item id sent as the "id" request parameter; initView overwrites this default with the intent
     * extra.
     */
    protected String id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledage_all_comment);
        showProgressDialog();
        initTitleBar();
        // initView runs before initData because it sets id, adapter and refreshLayout, which the
        // request and its callbacks use.
        initView();
        initData();
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                switch (v.getId()){
                    case R.id.left_image:
                        finish();
                        break;
                }
            }
        });
    }

    private void initView() {
        // getStringExtra returns null when the extra is absent, replacing the empty default.
        id = getIntent().getStringExtra("id");

        rv_knowledge_all_comment = findViewById(R.id.rv_knowledge_all_comment);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_knowledge_all_comment.setLayoutManager(manager);
        MultiItemDivider multiItemDivider = new MultiItemDivider(this, 1);
        multiItemDivider.setDividerMode(0);
        rv_knowledge_all_comment.addItemDecoration(multiItemDivider);
        adapter = new KnowledgeInfoCommentAdapter(this, R.layout.adapter_knowledge_info_comment, mData);
        rv_knowledge_all_comment.setAdapter(adapter);
        //设置刷新加载
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                isLoadMore = false;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                isLoadMore = true;
                initData();
            }
        });

    }

    private void initData() {
        OkGo.<KnowledgeCommentBean>get(Interface.NEWS_EVALUATE1)
                .tag(this)
                .params("id", id)
                .params("p", page + "")//第N页
                .params("n", 10 + "")
                .execute(new JsonCallback<KnowledgeCommentBean>() {
                    @Override
                    public void onSuccess(Response<KnowledgeCommentBean> response) {
                        if (response.body() == null) {
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            // Here the list is cleared only after a result code of 1, so a refresh
                            // that fails keeps the old rows.
                            if (page == 1) {
                                mData.clear();
                            }
                            // An empty page adds no rows and does not call notifyDataSetChanged.
                            if (response.body().getResult().getEvaluation().getList().size() > 0) {
                                mData.addAll(response.body().getResult().getEvaluation().getList());
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        isLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<KnowledgeCommentBean> response) {
                        super.onError(response);
                        // Errors close the dialog and end the animation the same way success does,
                        // then show a network error message.
                        closeProgressDialog();
                        isLoadMore();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    /**
     * Calls finishLoadMore after a load-more and finishRefresh otherwise, matching the request
     * that just ended.
     */
    private void isLoadMore() {
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }
}
