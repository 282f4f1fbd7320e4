/*
 * Lists the comments for one nurse, whose id comes from the "nurseId" intent extra, in a vertical
 * RecyclerView with dividers. initData fetches the page held in the page field, and
 * pull-to-refresh or load-more adjust that field and the isLoadMore flag before calling it again.
 * Page 1 replaces the list and later pages append to it. Failed load-mores step the page back.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.NurseInformationAllEvaluatesEntity;
import com.calrenor.nurse.goldnurse.personalpage.adapter.RegionNurseCommentListAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RegionNurseCommentListActivity extends BaseActivity {

    private RecyclerView rv_region_comment;
    private RegionNurseCommentListAdapter adapter;
    private List<NurseInformationAllEvaluatesEntity.ResultBean.ListBean> evaluationList;

    private int page = 1;
    private String nurseId;
    private RefreshLayout refreshLayout;
    /**
     * Set by the refresh and load-more listeners. initData's callbacks use it both to decide
     * whether to roll back page and to choose which indicator isLoadMore() stops.
     */
    private boolean isLoadMore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_nurse_comment_list);
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                }
            }
        });
    }

    private void initView() {

        evaluationList = new ArrayList<>();


        // Without extras, nurseId stays unset and the request is sent with that value as it is.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            nurseId = bundle.getString("nurseId", "");
        }

        rv_region_comment = (RecyclerView) findViewById(R.id.rv_region_comment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_region_comment.setLayoutManager(linearLayoutManager);
        rv_region_comment.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter holds the same evaluationList instance, so initData only mutates it and
        // calls notifyDataSetChanged.
        adapter = new RegionNurseCommentListAdapter(this, R.layout.adapter_region_info_comment_item, evaluationList);
        rv_region_comment.setAdapter(adapter);


        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1 for the same nurse.
                page = 1;
                isLoadMore = false;
                initData();
            }
        });
        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Page is advanced before the request. initData's callbacks undo this only on a
                // non-1 resultcode or an error.
                page++;
                isLoadMore = true;
                initData();
            }
        });


    }

    /**
     * 评论列表
     */
    private void initData() {
        // Reads the page field at call time rather than taking a parameter, so listeners must set
        // page and isLoadMore before calling it.
        OkGo.<NurseInformationAllEvaluatesEntity>get(Interface.AREA_NURSE_NURSEDETAILS_ALL_EVALUATES)
                .tag(this)
                .params("nurseId", nurseId)
                .params("p", page)
                .execute(new JsonCallback<NurseInformationAllEvaluatesEntity>() {
                    @Override
                    public void onSuccess(Response<NurseInformationAllEvaluatesEntity> response) {
                        closeProgressDialog();
                        // A resultcode of 1 with a null result only stops the indicator. The list
                        // is left as it is and page is not rolled back, so a later load-more asks
                        // for the next page number.
                        if(response.body().getResultcode() == 1 && response.body().getResult() == null){
                            isLoadMore();
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            // A page-1 answer replaces the comments instead of appending to them.
                            if (page == 1) {
                                evaluationList.clear();
                            }
                            evaluationList.addAll(response.body().getResult().getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            // Only a load-more rolls back, so a failed refresh keeps page at 1.
                            if (isLoadMore) {
                                page--;
                            }
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        isLoadMore();
                    }

                    @Override
                    public void onError(Response<NurseInformationAllEvaluatesEntity> response) {
                        super.onError(response);
                        if (isLoadMore) {
                            page--;
                        }
                        closeProgressDialog();
                        isLoadMore();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    private void isLoadMore() {
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

}
