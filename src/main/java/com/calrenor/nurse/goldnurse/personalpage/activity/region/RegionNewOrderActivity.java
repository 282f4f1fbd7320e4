/*
 * Shows the new-order list page by page, ten orders at a time, using the same endpoint and
 * credentials as the area manage screen. Pull-to-refresh resets the page counter to 1 and
 * load-more increases it by one. A null result or a network error undoes the increase.
 * isLoadMore() then stops whichever gesture is running, based on the flag set by that gesture.
 * Tapping a row opens the order details, and tapping a child view opens the dispatch screen.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.JudgeAreaNurseLeader;
import com.calrenor.nurse.goldnurse.personalpage.adapter.RegionNewOrderAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新单通知
 */

public class RegionNewOrderActivity extends BaseActivity {

    private RecyclerView rlv_region_new_order;
    private RefreshLayout refreshLayout;
    private RegionNewOrderAdapter adapter;

    private SPUtil spUtil;
    /**
     * Set by the refresh or load-more listener before each request. The callbacks read it to
     * decide whether to roll back page and which spinner to finish.
     */
    private boolean isLoadMore;
    /**
     * The 1-based page number sent as the "p" parameter, as a string.
     */
    private int page = 1;
    /**
     * The adapter keeps this same list; page 1 clears it and later pages append to it.
     */
    private List<JudgeAreaNurseLeader.ResultBean.ListBean> listBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_new_order);
        // Every callback path of initData closes this dialog, including a null result and an
        // error.
        showProgressDialog();
        initTitleBar();
        initView();
        initData();
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar(){
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                switch (v.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        rlv_region_new_order = findViewById(R.id.rlv_region_new_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_region_new_order.setLayoutManager(linearLayoutManager);

        // Reuses the row layout of the area manage screen for each order.
        adapter = new RegionNewOrderAdapter(this, R.layout.activity_region_manage_list_item, listBeans);
        rlv_region_new_order.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always starts again from page 1, which makes onSuccess clear the list
                // before adding rows.
                page = 1;
                isLoadMore = false;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request is sent; for example, 2 becomes 3. A
                // failed load puts it back to 2, so the next load-more asks for page 3 again.
                page = page + 1;
                isLoadMore = true;
                initData();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(RegionNewOrderActivity.this,RegionOrderInfoActivity.class);
                intent.putExtra("orderId",listBeans.get(i).getOrder_id());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(RegionNewOrderActivity.this, DispatchReplacementServiceActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("orderId",listBeans.get(i).getOrder_id());
                intent.putExtra("customerId",listBeans.get(i).getCreator_id());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        String nurseId = spUtil.getString("nurse_id", "");
        String nursePassword = spUtil.getString("nurse_password", "");
        String nursePhone = spUtil.getString("nurse_phone", "");
        // Asks for up to 10 orders of the current page from the same endpoint the manage screen
        // uses.
        OkGo.<JudgeAreaNurseLeader>post(Interface.JUDGE_NURSE_LEADER)
                .tag(this)
                .params("nurseId", nurseId)
                .params("password", nursePassword)
                .params("phone", nursePhone)
                .params("type", "0")
                .params("p", "" + page)
                .params("n", 10)
                .execute(new JsonCallback<JudgeAreaNurseLeader>() {
                    @Override
                    public void onSuccess(Response<JudgeAreaNurseLeader> response) {
                        // A null result is handled like a failure: a load-more rolls page back by
                        // one, and the active spinner and the dialog are stopped.
                        if(response.body().getResult() == null){
                            if (isLoadMore) {
                                page--;
                            }
                            isLoadMore();
                            closeProgressDialog();
                            return;
                        }
                        // Clearing only on page 1 makes a refresh replace the rows while later
                        // pages are appended below them.
                        if (page == 1) {
                            listBeans.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Other result codes add nothing; if this was page 1, the list stays empty
                        // after the clear above.
                        if (response.body().getResultcode() == 1){
                            if (response.body().getResult().getList().size() > 0) {
                                listBeans.addAll(response.body().getResult().getList());
                            }
                            adapter.notifyDataSetChanged();
                        }
                        isLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<JudgeAreaNurseLeader> response) {
                        super.onError(response);
                        // Same rollback as for a null result, so a failed page can be requested
                        // again.
                        if (isLoadMore) {
                            page--;
                        }
                        closeProgressDialog();
                        isLoadMore();
                    }
                });
    }

    /**
     * Shares its name with the field. It finishes the load-more animation after a load-more and
     * the refresh animation otherwise.
     */
    private void isLoadMore() {
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }
}
