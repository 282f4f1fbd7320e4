/*
 * Shows a paged, category-filtered list fetched from the NEWS_INFORMATION endpoint and opens
 * KnowledgeInfoActivity for a tapped row. onCreateView inflates the layout, wires the views in
 * initView and requests page 1 for the current type. Pull-to-refresh, load-more and the four
 * category buttons each adjust the shared page, isLoadMore and type fields, then call initData
 * again. initData's callback fills informationInfo, the same list object the adapter was built
 * with, so the list is changed in place rather than replaced. Both callbacks, except a success
 * with a null body, close the progress dialog and stop the matching animation through
 * isLoadMore().
 */
package com.calrenor.nurse.goldnurse.knowledgepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseFragment;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.knowledgepage.activity.KnowledgeInfoActivity;
import com.calrenor.nurse.goldnurse.knowledgepage.adapter.KnowledgeAdapter;
import com.calrenor.nurse.goldnurse.model.KnowledgeBean;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:KnowledgeFragment
 * Description:新闻页
 */
public class KnowledgeFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private RecyclerView rv_knowledge;
    private Button btn_knowledge_all;
    private Button btn_knowledge_one;
    private Button btn_knowledge_two;
    private Button btn_knowledge_three;
    private KnowledgeAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Set true by load-more and false by pull-to-refresh; isLoadMore() reads it to choose which
     * animation to finish.
     */
    private boolean isLoadMore;
    /**
     * 1-based page number sent as "p". Load-more raises it before requesting, and the failure
     * paths lower it again when above 1. Example: a failed request for page 3 leaves it at 2, so
     * the next load-more asks for 3 again.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter; each page's rows are appended, and the list is cleared
     * only when a page-1 response arrives.
     */
    private List<KnowledgeBean.ResultBean.ListBean> informationInfo = new ArrayList<>();
    /**
     * Category sent as the "type" parameter: empty for all, or "1" to "3" from the category
     * buttons. Refresh and load-more reuse whatever was last chosen.
     */
    private String type = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in the field because initView finds its children through it.
        view = inflater.inflate(R.layout.fragment_knowledge, container, false);
        // The dialog opened here is closed by initData's callbacks once the first response or
        // error arrives.
        showProgressDialog();
        initView();
        initData(type);

        return view;
    }

    public void initView() {
        rv_knowledge = view.findViewById(R.id.rv_knowledge);
        btn_knowledge_all = view.findViewById(R.id.btn_knowledge_all);
        // The "all" button starts bold because type starts empty, matching the filter used by the
        // first load.
        btn_knowledge_all.getPaint().setFakeBoldText(true);
        btn_knowledge_one = view.findViewById(R.id.btn_knowledge_one);
        btn_knowledge_two = view.findViewById(R.id.btn_knowledge_two);
        btn_knowledge_three = view.findViewById(R.id.btn_knowledge_three);
        btn_knowledge_all.setOnClickListener(this);
        btn_knowledge_one.setOnClickListener(this);
        btn_knowledge_two.setOnClickListener(this);
        btn_knowledge_three.setOnClickListener(this);
        //rv的一些设置
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_knowledge.setLayoutManager(manager);
        // The adapter gets the same list that initData fills, so notifyDataSetChanged after addAll
        // is enough to show new rows.
        adapter = new KnowledgeAdapter(getActivity(), R.layout.adapter_knowledge_list_item, informationInfo);
        rv_knowledge.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), KnowledgeInfoActivity.class);
                // The tapped row's link, name (sent as "title") and id are read by position from
                // the shared list.
                intent.putExtra("link", informationInfo.get(position).getLink());
                intent.putExtra("title", informationInfo.get(position).getName());
                intent.putExtra("id", informationInfo.get(position).getId());
                startActivity(intent);
            }
        });
        //设置刷新加载
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1, so onSuccess clears the list before adding the
                // results.
                page = 1;
                isLoadMore = false;
                initData(type);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request; initData's failure paths step it back.
                page++;
                isLoadMore = true;
                initData(type);
            }
        });
    }

    /**
     * Requests page `page` of 10 items for the given type. The callback runs later, so it reads
     * page and isLoadMore as they are when the response arrives, not when the request was sent.
     */
    private void initData(String type) {
        OkGo.<KnowledgeBean>get(Interface.NEWS_INFORMATION)
                .params("type", type)
                .params("p", page + "")//第N页
                .params("n", 10 + "")
                .tag(this)
                .execute(new JsonCallback<KnowledgeBean>() {
                    @Override
                    public void onSuccess(Response<KnowledgeBean> response) {
                        if (response.body() == null) {
                            return;
                        }
                        // Clearing happens before the result code is checked, so a page-1 response
                        // with a code other than 1 still empties the list.
                        if (page == 1) {
                            informationInfo.clear();
                        }
                        if (response.body().getResultcode() == 1) {
                            // An empty page adds no rows and instead sets a "nothing yet" empty
                            // view on the adapter.
                            if (response.body().getResult().getList().size() > 0) {
                                informationInfo.addAll(response.body().getResult().getList());
                            } else {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_put_forward_empty, null);
                                TextView tv_empty_text = view.findViewById(R.id.tv_empty_text);
                                tv_empty_text.setText("还没有内容哦～");
                                adapter.setEmptyView(view);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A code other than 1 counts as failure: the page is stepped back,
                            // never below 1, and the server's message is shown.
                            if (page > 1) {
                                page--;
                            }
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        // Ends whichever animation matches the request that just finished.
                        isLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<KnowledgeBean> response) {
                        super.onError(response);
                        if (page > 1) {
                            page--;
                        }
                        isLoadMore();
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each button sets its type, restarts at page 1 and requests. It then restyles: clearColor
        // grays all four buttons, and the tapped one is made black and bold.
        switch (v.getId()) {
            case R.id.btn_knowledge_all:
                type = "";
                page = 1;
                initData(type);
                clearColor();
                btn_knowledge_all.setBackgroundResource(R.drawable.btn_knowledge_black);
                btn_knowledge_all.setTextColor(getActivity().getResources().getColor(R.color.black));
                btn_knowledge_all.getPaint().setFakeBoldText(true);
                break;
            case R.id.btn_knowledge_one:
                type = "1";
                page = 1;
                initData(type);
                clearColor();
                btn_knowledge_one.setBackgroundResource(R.drawable.btn_knowledge_black);
                btn_knowledge_one.setTextColor(getActivity().getResources().getColor(R.color.black));
                btn_knowledge_one.getPaint().setFakeBoldText(true);
                break;
            case R.id.btn_knowledge_two:
                type = "2";
                page = 1;
                initData(type);
                clearColor();
                btn_knowledge_two.setBackgroundResource(R.drawable.btn_knowledge_black);
                btn_knowledge_two.setTextColor(getActivity().getResources().getColor(R.color.black));
                btn_knowledge_two.getPaint().setFakeBoldText(true);
                break;
            case R.id.btn_knowledge_three:
                type = "3";
                page = 1;
                initData(type);
                clearColor();
                btn_knowledge_three.setBackgroundResource(R.drawable.btn_knowledge_black);
                btn_knowledge_three.setTextColor(getActivity().getResources().getColor(R.color.black));
                btn_knowledge_three.getPaint().setFakeBoldText(true);
                break;
        }
    }

    /**
     * Resets all four buttons to the gray background, tab_text_color_no text and normal weight;
     * onClick calls this before highlighting the chosen button.
     */
    private void clearColor() {
        btn_knowledge_all.setBackgroundResource(R.drawable.btn_knowledge_gray);
        btn_knowledge_all.setTextColor(getActivity().getResources().getColor(R.color.tab_text_color_no));
        btn_knowledge_one.setBackgroundResource(R.drawable.btn_knowledge_gray);
        btn_knowledge_one.setTextColor(getActivity().getResources().getColor(R.color.tab_text_color_no));
        btn_knowledge_two.setBackgroundResource(R.drawable.btn_knowledge_gray);
        btn_knowledge_two.setTextColor(getActivity().getResources().getColor(R.color.tab_text_color_no));
        btn_knowledge_three.setBackgroundResource(R.drawable.btn_knowledge_gray);
        btn_knowledge_three.setTextColor(getActivity().getResources().getColor(R.color.tab_text_color_no));
        btn_knowledge_all.getPaint().setFakeBoldText(false);
        btn_knowledge_one.getPaint().setFakeBoldText(false);
        btn_knowledge_two.getPaint().setFakeBoldText(false);
        btn_knowledge_three.getPaint().setFakeBoldText(false);
    }

    /**
     * Calls finishLoadMore after a load-more and finishRefresh otherwise, so the animation that
     * ends matches the request that just completed.
     */
    private void isLoadMore() {
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }
}
