/*
 * Shows a paged list of the nurse's past orders, fetched ten at a time from the order-list
 * endpoint and optionally filtered to one month. Pull-to-refresh, load-more and the month picker
 * all go through initData, and they share page, historyTime and the backing list. Page 1 replaces
 * the list while later pages append to it. isLoadMore records which gesture started the request,
 * so the matching refresh or load-more animation is stopped. Tapping a row opens OrderInfoActivity
 * with that order's id.
 */
package com.calrenor.nurse.goldnurse.orderpage.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.OrderListInfoBean;
import com.calrenor.nurse.goldnurse.orderpage.adapter.HistoryOrderAdapter;
import com.calrenor.nurse.goldnurse.util.PopWindowUtil;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 历史订单
 *
 */

public class HistoryOrderActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private ListView lv_history_order;
    private HistoryOrderAdapter adapter;
    /**
     * 1-based page number sent as p; it is advanced before a load-more request and stepped back if
     * that request fails.
     */
    private int page = 1;
    private OrderListInfoBean orderListInfo;
    private RefreshLayout refreshLayout;
    /**
     * True while the pending request came from load-more; isLoadMore() uses it to choose which
     * spinner to stop.
     */
    private boolean isLoadMore;
    /**
     * Backing list shared with the adapter by reference, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<OrderListInfoBean.ResultBean.ListBean> list = new ArrayList<>();
    private TimePickerView pvTime;
    /**
     * Month filter as "yyyy-MM", or empty for no filter; load-more reuses it so that later pages
     * keep the same month.
     */
    private String historyTime = "";
    private String Time = "";
    /**
     * Assigned in initView, so initData must not run before initView; onCreate keeps that order.
     */
    private SPUtil spUtil;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);

        // Closed by whichever callback of the first request fires.
        showProgressDialog();
        initTitleBar();
        initView();
        initData(historyTime);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                switch (v.getId()) {
                    case R.id.left_image:
                        finish();
                        break;

                    case R.id.right_image:
                        showPickerView();
                        break;

                }
            }
        });
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");

        lv_history_order = (ListView) findViewById(R.id.lv_history_order);
        adapter = new HistoryOrderAdapter(this, list);
        lv_history_order.setAdapter(adapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh clears the month filter as well as going back to page 1.
                page = 1;
                isLoadMore = false;
                historyTime = "";
                initData(historyTime);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; initData rolls it back if the request
                // fails.
                page++;
                isLoadMore = true;
                initData(historyTime);
            }
        });

        lv_history_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryOrderActivity.this, OrderInfoActivity.class);
                // The row position indexes the same list the adapter displays.
                intent.putExtra("orderId", list.get(position).getId());
                startActivity(intent);

            }
        });
    }

    private void initData(String time) {
        // n fixes the page size at ten, and historyTime carries the filter passed in, which is
        // empty when there is none.
        OkGo.<OrderListInfoBean>post(Interface.ORDER_LIST).tag(this)
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("id", spUtil.getString("nurse_id", ""))
                .params("type", "0")
                .params("historyTime", time)
                .params("schedule", "48")
                .params("p", page + "")
                .params("n", "10")
                .execute(new JsonCallback<OrderListInfoBean>() {
                    @Override
                    public void onSuccess(Response<OrderListInfoBean> response) {
                        // A null body returns without touching the list, the page or the spinners.
                        if (response.body() == null) {
                            return;
                        }

                        if (response.body().getResultcode() == 1) {
                            orderListInfo = response.body();

                            // Page 1 replaces the old rows and later pages append; an empty page
                            // adds nothing but still keeps the advanced page number.
                            if (page == 1) {
                                list.clear();
                            }
                            if (orderListInfo.getResult().getList().size() > 0){
                                list.addAll(orderListInfo.getResult().getList());
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                            // Stepping back keeps page equal to the last page that loaded, so the
                            // next load-more asks for the same number again; page 1 is never
                            // decremented.
                            if (page > 1) page--;
                        }
                        isLoadMore();

                        closeProgressDialog();
                    }

                    @Override
                    public void onError(Response<OrderListInfoBean> response) {
                        super.onError(response);
                        if (page > 1) page--;
                        // The spinner is stopped on failure too, so the refresh or load-more
                        // gesture can be repeated.
                        isLoadMore();
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });

    }

    /**
     * Ends whichever animation matches the gesture recorded in isLoadMore.
     */
    private void isLoadMore() {
        if (isLoadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_order_title:
                // Both entries of the top pop-up only dismiss it.
                PopWindowUtil.getInstance().dissmissPopWindow(this);
                break;

            case R.id.home_order_price:
                PopWindowUtil.getInstance().dissmissPopWindow(this);
                break;
        }
    }

    /**
     * 选择年月
     */
    private void showPickerView() {// 弹出时间选择器
        // The picker opens at the current moment, and its range runs from the start date set below
        // up to now.
        java.util.Calendar selectedDate = java.util.Calendar.getInstance();
        java.util.Calendar startDate = java.util.Calendar.getInstance();
        java.util.Calendar endDate = java.util.Calendar.getInstance();
        startDate.set(2013, 0, 1);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            // 选中事件回调
            @Override
            public void onTimeSelect(Date date, View v) {
                // An empty pattern falls back to "yyyy-MM", so the filter is year and month only;
                // page and list are reset before the new fetch so old rows do not linger.
                historyTime = getDateStr(date, "");
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                initData(historyTime);
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 年月日时分秒 的显示与否，不设置则默认全部显示
                .setCancelText("取消")
                .setSubmitText("确定")
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubCalSize(16)
                .setTitleSize(18)
                .setTitleText("选择时间")
                .setOutSideCancelable(false)// 点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)// 是否循环滚动
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)// 起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)// 是否显示为对话框样式
                .build();
        pvTime.show();
    }

    /**
     * Formats date with strPattern, or with "yyyy-MM" when the pattern is null or empty; for
     * example, the pattern "yyyy" yields only the four-digit year.
     */
    public static String getDateStr(Date date,String strPattern) {
        String pattern = "yyyy-MM";
        if (strPattern != null && !strPattern.isEmpty()) {
            pattern = strPattern;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * 选择年月
     */
    public void showDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        // Builds the same year-month filter as the time picker, by hand from the dialog's fields,
        // and then restarts paging from page 1.
        DatePickerDialog dialog = new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                //month从0开始，所以要加1
                String monthStr = ((month + 1) + "");
                // Single-digit months get a leading zero, so month index 2 gives "03" while index
                // 10 gives "11".
                if (monthStr.length() < 2) {
                    monthStr = "0" + monthStr;
                }
                historyTime = year + "-" + monthStr;
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                initData(historyTime);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private String getTime(Date date) {
        // Full timestamp down to seconds, unlike the year-month strings sent as historyTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 初始化上面popwindow
     */
    private void initPopWindow() {
        // Inflates the top pop-up and shows it anchored to the title bar with a vertical offset of
        // -50, then wires both of its entries to onClick, which dismisses it.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_history_order_top, null);
        PopWindowUtil.getInstance()
                .makePopupWindow(this, titleBar, view, R.color.white)
                .showLocationWithAnimation(this, titleBar, 0, -50, R.style.AnimationHistoryOrderButtom);
        TextView tv_title = (TextView) view.findViewById(R.id.home_order_title);
        TextView tv_price = (TextView) view.findViewById(R.id.home_order_price);
        tv_title.setOnClickListener(this);
        tv_price.setOnClickListener(this);
    }
}
