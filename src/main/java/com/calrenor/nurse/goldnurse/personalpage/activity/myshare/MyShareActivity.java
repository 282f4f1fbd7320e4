/*
 * Shows the signed-in nurse's shared goods and share orders in one list with two tabs,
 * pull-to-refresh and load-more. The tab choice is kept in the adapter's static mode field (1 for
 * goods, 2 for orders). Refresh reads that field to decide which request to send, and item clicks
 * read it to decide whether a click opens details. Both requests post the nurse id, phone and
 * password stored in spUtil. Each successful response either replaces (page 1) or appends to mData
 * or list, then notifies the adapter, and every response path ends with isLoadMore() and
 * closeProgressDialog() so the spinners stop.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.myshare;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.GoodsShareInfo;
import com.calrenor.nurse.goldnurse.model.GoodsShareOrderStatusInfo;
import com.calrenor.nurse.goldnurse.personalpage.adapter.MineGoodsShareAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的分享
 */

public class MyShareActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv_share;

    /**
     * Goods rows for mode 1; the adapter holds this same list object, so it is filled in place and
     * never reassigned.
     */
    private List<GoodsShareInfo.ResultBean.ListBean> mData;
    /**
     * Order rows for mode 2, shared with the adapter in the same way as mData.
     */
    private List<GoodsShareOrderStatusInfo.ResultBean> list;
    private GoodsShareInfo goodsShareInfo;
    /**
     * 1-based page number sent as "p"; refresh and tab changes reset it to 1, and load-more raises
     * it.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private MineGoodsShareAdapter mineGoodsShareAdapter;
    private TabLayout tabLayout;
    /**
     * Tells isLoadMore() which spinner to stop, and tells the goods error handler to undo the page
     * increment.
     */
    private boolean isLoadMore;
    private ImageView img_back;
    private GoodsShareOrderStatusInfo info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        // The dialog shown here is closed by the callback of the first initShareData request.
        showProgressDialog();
        initView();
        initShareData();
    }

    private void initView() {
        // The lists are created before the adapter so that it binds to these exact instances.
        mData = new ArrayList<>();
        list = new ArrayList<>();
        lv_share = findViewById(R.id.lv_share);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        // mode is static, so it is set through the class before the adapter is built, and the
        // first tab starts in goods mode.
        MineGoodsShareAdapter.mode = 1;
        mineGoodsShareAdapter = new MineGoodsShareAdapter(this, mData, list);
        lv_share.setAdapter(mineGoodsShareAdapter);
        lv_share.setOnItemClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        tabLayout = findViewById(R.id.tabLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts over at page 1 with isLoadMore false, so the success handler
                // clears the current rows before adding new ones and finishRefresh is the call
                // that ends it.
                page = 1;
                isLoadMore = false;
                if(mineGoodsShareAdapter.mode == 1){
                    initShareData();
                }else if(mineGoodsShareAdapter.mode == 2){
                    initOrderData();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves to the next page; if this goods request fails, onError steps page back so
                // the same page is asked for again.
                page++;
                isLoadMore = true;
                initShareData();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the goods tab (mode 1) and position 1 the orders tab (mode 2);
                // resetting page makes the new data replace the old rows instead of appending to
                // them.
                if (tab.getPosition() == 0) {
                    showProgressDialog();
                    mineGoodsShareAdapter.mode = 1;
                    page = 1;
                    initShareData();
                } else if (tab.getPosition() == 1) {
                    showProgressDialog();
                    page = 1;
                    mineGoodsShareAdapter.mode = 2;
                    initOrderData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 商品分享页
     */
    private void initShareData() {
        // Posts the credentials, type "0", the page and a fixed column id; the result list lands
        // in mData.
        OkGo.<GoodsShareInfo>post(Interface.GOODS_SHARE)
                .tag(this)
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("p", page + "")
                .params("columnId", "cb02ca72-1e9f-43c5-9940-8035486e7eb4")
                .execute(new JsonCallback<GoodsShareInfo>() {
                    @Override
                    public void onSuccess(Response<GoodsShareInfo> response) {
                        // A null result still stops the spinner and the dialog, but leaves the
                        // shown rows unchanged.
                        if (response.body().getResult() == null) {
                            isLoadMore();
                            closeProgressDialog();
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            // An empty page changes nothing, so a load-more past the last page
                            // keeps the rows already shown, for example those of pages 1 and 2.
                            if (response.body().getResult().getList().size() > 0) {
                                // Only the first page clears the old rows; every later page is
                                // appended after them.
                                if (page == 1) {
                                    mData.clear();
                                }
                                if (response.body().getResult().getList().size() > 0) {
                                    mData.addAll(response.body().getResult().getList());
                                }
                                mineGoodsShareAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A resultcode other than 1 shows the server's message and keeps the
                            // current rows.
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        isLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<GoodsShareInfo> response) {
                        super.onError(response);
                        // Undoes the increment from onLoadMore: if page 2 fails, page goes back to
                        // 1, so the next load-more requests page 2 again.
                        if (isLoadMore) {
                            page--;
                        }
                        ToastUtil.showShortToast("网络连接错误");
                        isLoadMore();
                        closeProgressDialog();
                    }
                });
    }

    /**
     * 商品订单接口
     */
    private void initOrderData() {
        // Uses the same endpoint and credentials as initShareData but sends an empty status and no
        // page; the response is a list of order entries that goes into list.
        OkGo.<GoodsShareOrderStatusInfo>post(Interface.GOODS_SHARE)
                .tag(this)
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("type", "0")
                .params("status", "")
                .execute(new JsonCallback<GoodsShareOrderStatusInfo>() {
                    @Override
                    public void onSuccess(Response<GoodsShareOrderStatusInfo> response) {

                        if (response.body().getResult() == null) {
                            isLoadMore();
                            closeProgressDialog();
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            if (response.body().getResult().size() > 0) {
                                // page is 1 after a tab switch or refresh, so the order rows are
                                // replaced rather than appended.
                                if (page == 1) {
                                    list.clear();
                                }
                                if (response.body().getResult().size() > 0) {
                                    list.addAll(response.body().getResult());
                                }
                                mineGoodsShareAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        isLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<GoodsShareOrderStatusInfo> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        isLoadMore();
                        closeProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * 刷新界面
     */
    private void isLoadMore() {
        // Stops whichever spinner the last user action started, either load-more or
        // pull-to-refresh.
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Order rows open nothing; in goods mode the clicked position is used directly as an index
        // into mData.
        if (mineGoodsShareAdapter.mode == 2) {
            return;
        }
        Intent intent = new Intent(this, MyShareInfoActivity.class);
        // MyShareInfoActivity reads this "commodityId" extra to fetch the details.
        intent.putExtra("commodityId", mData.get(position).getCommodityId());
        startActivity(intent);
    }
}
