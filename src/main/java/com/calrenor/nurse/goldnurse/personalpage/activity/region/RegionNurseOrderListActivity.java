/*
 * Lists all orders of one nurse page by page, with pull-to-refresh and load-more. onCreate shows a
 * progress dialog and requests page 1. Refresh resets page to 1, load-more advances it, and both
 * call initData; its callback replaces the list on page 1 or appends on later pages, then finishes
 * whichever indicator isLoadMore marks as running. A failed load-more steps page back so the next
 * attempt repeats it, and tapping a row opens that order's detail screen.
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
import com.calrenor.nurse.goldnurse.model.NurseInformationAllOrrdersEntity;
import com.calrenor.nurse.goldnurse.personalpage.adapter.RegionNurseOrderListAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 护士的全部订单
 */
public class RegionNurseOrderListActivity extends BaseActivity {

    private RecyclerView rv_region_order;
    private RegionNurseOrderListAdapter adapter;
    private List<NurseInformationAllOrrdersEntity.ResultBean.ListBean> orderlist;

    private RefreshLayout refreshLayout;
    /**
     * 1-based page number sent as p; only the refresh and load-more listeners change it, and a
     * failed load-more rolls it back.
     */
    private int page = 1;
    /**
     * Tells the callback which indicator to finish and whether a failure should roll page back;
     * the initial load counts as a refresh.
     */
    private boolean isLoadMore;
    private String nurseId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_nurse_order_list);
        showProgressDialog();

        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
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
        orderlist = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // nurseId stays null if the intent carried no extras, and becomes an empty string if
            // the key is missing.
            nurseId = bundle.getString("nurseId", "");
        }
        rv_region_order = (RecyclerView) findViewById(R.id.rv_region_order);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_region_order.setLayoutManager(layoutManager);
        adapter = new RegionNurseOrderListAdapter(this, R.layout.adapter_region_info_order_item, orderlist);
        rv_region_order.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(RegionNurseOrderListActivity.this, RegionOrderInfoActivity.class);
                // position indexes orderlist directly, the same list the adapter displays.
                intent.putExtra("orderId", orderlist.get(position).getId());
                startActivity(intent);
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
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
        OkGo.<NurseInformationAllOrrdersEntity>get(Interface.AREA_NURSE_NURSEDETAILS_ALL_ORDER).tag(this)
                .params("nurseId", nurseId)
                .params("p", page)
                .params("n", 3)
                .execute(new JsonCallback<NurseInformationAllOrrdersEntity>() {
                    @Override
                    public void onSuccess(Response<NurseInformationAllOrrdersEntity> response) {
                        closeProgressDialog();
                        // A success code with no result only ends the indicator, leaving the list
                        // and page as they are, so after a load-more page stays advanced.
                        if (response.body().getResultcode() == 1 && response.body().getResult() == null) {
                            isLoadMore();
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            // Page 1 clears first, so a refresh replaces rows instead of
                            // duplicating them; e.g. refreshing after reaching page 3 resets to 1,
                            // clears, and shows only the fresh first page.
                            if (page == 1) {
                                orderlist.clear();
                            }
                            orderlist.addAll(response.body().getResult().getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            // A failed load-more asks for the same page again next time.
                            if (isLoadMore) {
                                page--;
                            }
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        isLoadMore();
                    }

                    @Override
                    public void onError(Response<NurseInformationAllOrrdersEntity> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        closeProgressDialog();
                        // E.g. loading more from page 2 moves page to 3; an error here brings it
                        // back to 2, so the next load-more asks for page 3 again.
                        if (isLoadMore) {
                            page--;
                        }
                        isLoadMore();
                    }
                });
    }

    /**
     * Finishes the active indicator rather than returning a state; every path of the callback
     * calls it so the refresh or load-more animation always ends.
     */
    private void isLoadMore() {
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }
}
