/*
 * Shows a region's order statistics: lifetime totals at the top, and below them an expandable
 * list. The list's groups are the current month and the two months before it, and each child is
 * one order of the open month. Loading is a chain of three posts that share the stored nurse
 * credentials: the all-time totals (empty month), then that month's totals, then that month's
 * order list, which rebuilds the groups and children and expands the chosen group. Only one group
 * is open at a time and mItems holds only its orders, so clicking a closed group clears the
 * children and reruns the month part of the chain for that group.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.OrderStatisticsListEntity;
import com.calrenor.nurse.goldnurse.model.OrderStatisticsTotalEntity;
import com.calrenor.nurse.goldnurse.personalpage.adapter.OrderStatisticsAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.MyExpandableListView;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionOrderStatisticsActivity extends BaseActivity {

    private TextView tv_cumulative_income;
    private TextView tv_accumulative_division;

    MyExpandableListView expandList;

    private Calendar calendar;
    /**
     * Month number from 1 to 12, with no year, sent as the "month" parameter of the month
     * requests; it starts as the current month and is replaced by the clicked group's month.
     */
    private String openMonth;
    /**
     * Current month converted from Calendar's 0-based MONTH, e.g. March gives 2 + 1 = 3.
     */
    private int month;

    /**
     * Raw beans from the last list response, turned into the maps in mItems.
     */
    private List<OrderStatisticsListEntity.ResultBean.ListBean> groupList;
    /**
     * Month numbers shown as group headers; the adapter holds this same list instance, so it is
     * cleared and refilled in place and followed by notifyDataSetChanged.
     */
    private List<Integer> groups;
    /**
     * One map per order of the open month only, shared with the adapter the same way as groups.
     */
    private List<Map<String, String>> mItems;
    private OrderStatisticsListEntity info;
    /**
     * Totals of the month last requested by initMonthData; initChildData copies them onto the
     * first child.
     */
    private OrderStatisticsTotalEntity totalEntityMonth;
    private OrderStatisticsAdapter adapter;
    /**
     * Group to expand once the month's orders arrive; it stays 0 until a group is clicked, so the
     * first load opens the current month.
     */
    private int mGroupPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_order_statistics);
        initTitleBar();
        initView();
        // initView must run first because the request callbacks write into the views and lists it
        // creates.
        initAllData();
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
        tv_cumulative_income = (TextView) findViewById(R.id.tv_cumulative_income);
        tv_accumulative_division = (TextView) findViewById(R.id.tv_accumulative_division);
        expandList = (MyExpandableListView) findViewById(R.id.expand_list);
        calendar = Calendar.getInstance();
        month = calendar.get(Calendar.MONTH) + 1;
        openMonth = month + "";


        groupList = new ArrayList<>();
        groups = new ArrayList<>();
        mItems = new ArrayList<>();
        adapter = new OrderStatisticsAdapter(this, groups, mItems);
        expandList.setAdapter(adapter);
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Intent intent = new Intent(RegionOrderStatisticsActivity.this, RegionOrderInfoActivity.class);
                // The child position indexes mItems directly and ignores the group index, which
                // works because mItems holds only the expanded group's orders; the order id goes
                // to the detail screen as "orderId".
                intent.putExtra("orderId", mItems.get(i1).get("id"));
                startActivity(intent);
                return false;
            }
        });
        expandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {

                for (int i = 0; i < groups.size(); i++) {
                    if (i != groupPosition) // 不分组张开时关闭
                        expandList.collapseGroup(i);
                }

            }
        });
        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Clicking an already open group does nothing here; the list's default handling
                // collapses it.
                if (expandList.isGroupExpanded(groupPosition)) {
                } else {
                    // Clearing the children first means the group opens empty through the default
                    // handling and is filled when initChildData calls expandGroup.
                    mItems.clear();
                    openMonth = groups.get(groupPosition) + "";
                    mGroupPosition = groupPosition;
                    initMonthData();
                }
                // Returning false leaves the click unconsumed, so the ExpandableListView still
                // expands or collapses the group itself.
                return false;
            }
        });


    }

    private void initAllData() {
        // An empty month asks for the lifetime totals; the month chain starts only when these
        // totals succeed, so the list never loads without them.
        OkGo.<OrderStatisticsTotalEntity>post(Interface.ORDER_STATISTICS)//
                .tag(this)//
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("type", "0")
                .params("month", "")
                .execute(new JsonCallback<OrderStatisticsTotalEntity>() {
                    @Override
                    public void onSuccess(Response<OrderStatisticsTotalEntity> response) {
                        if (response.body().getResultcode() == 1) {
                            // Only the first result entry is read, and it is shown with a yuan
                            // sign.
                            tv_cumulative_income.setText("￥" + response.body().getResult().get(0).getTotal_price());
                            tv_accumulative_division.setText("￥" + response.body().getResult().get(0).getNurse_price());
                            initMonthData();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<OrderStatisticsTotalEntity> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });

    }

    private void initMonthData() {
        // The dialog opened here is closed on every path: on failure or error of this request, and
        // otherwise at the end of initChildData.
        showProgressDialog();
        OkGo.<OrderStatisticsTotalEntity>post(Interface.ORDER_STATISTICS)//
                .tag(this)//
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("type", "0")
                .params("month", openMonth)
                .execute(new JsonCallback<OrderStatisticsTotalEntity>() {
                    @Override
                    public void onSuccess(Response<OrderStatisticsTotalEntity> response) {
                        totalEntityMonth = response.body();
                        if (totalEntityMonth.getResultcode() == 1) {
                            // The list is fetched only after the month totals are stored, so the
                            // first child can carry them.
                            initChildData();
                        } else {
                            ToastUtil.showShortToast(totalEntityMonth.getMsg());
                            closeProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Response<OrderStatisticsTotalEntity> response) {
                        super.onError(response);
                        closeProgressDialog();
                    }
                });
    }

    private void initChildData() {


        OkGo.<OrderStatisticsListEntity>post(Interface.ORDER_STATISTICS_CHILD)//
                .tag(this)//
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("type", "0")
                .params("month", openMonth)
                .execute(new JsonCallback<OrderStatisticsListEntity>() {
                    @Override
                    public void onSuccess(Response<OrderStatisticsListEntity> response) {
                        info = response.body();
                        if (info.getResultcode() == 1) {
                            groupList.clear();
                            groups.clear();
                            mItems.clear();
                            groupList.addAll(info.getResult().getList());
                            calendar = Calendar.getInstance();
                            // Stepping one month past the current one lets the loop decrement
                            // before each read, which yields the current month and the two before
                            // it. With lenient rollover in January, MONTH goes 1, then 0, then -1,
                            // which normalizes to December, so groups become [1, 12, 11].
                            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                            for (int i = 0; i < 3; i++) {
                                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                                groups.add(calendar.get(Calendar.MONTH) + 1);

                            }

                            for (int j = 0; j < groupList.size(); j++) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("id", groupList.get(j).getId());
                                map.put("title", groupList.get(j).getTitle());
                                map.put("url", groupList.get(j).getUrl());
                                // Create and appointment times are formatted in the default locale
                                // and time zone as year, month, day and hour:minute.
                                long startTime = groupList.get(j).getCreate_time().getTime();
                                SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

                                map.put("createTime", sf.format(new Date(startTime)));
                                long serviceTime = groupList.get(j).getAppointment_time().getTime();
                                map.put("serviceTime", sf.format(new Date(serviceTime)));
                                map.put("price", groupList.get(j).getPrice() + "");
                                // Only the first child gets the month totals, truncated to whole
                                // numbers by the int cast, e.g. 123.9 becomes "123".
                                if (totalEntityMonth != null && j == 0) {
                                    map.put("totalPrice", (int) (totalEntityMonth.getResult().get(0).getTotal_price()) + "");
                                    map.put("division", (int) (totalEntityMonth.getResult().get(0).getNurse_price()) + "");

                                }

                                mItems.add(map);
                            }

                            adapter.notifyDataSetChanged();
                            // Expanding the clicked group triggers the expand listener, which
                            // collapses every other group.
                            expandList.expandGroup(mGroupPosition);

                        } else {

                            ToastUtil.showShortToast(info.getMsg());
                        }
                        // Runs for both result codes, ending the dialog that initMonthData opened.
                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<OrderStatisticsListEntity> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                        Log.i("onError", "onError: " + response.getException());
                        closeProgressDialog();
                    }
                });
    }


}
