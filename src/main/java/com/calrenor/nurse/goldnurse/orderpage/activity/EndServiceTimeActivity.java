/*
 * Lets the user pick a day on a calendar and an hourly slot from a sideways-scrolling grid, then
 * confirms and sends an end-of-service request for the order passed in the launching intent.
 * Listeners store the choices in mDate and mTime. onClick joins them into a "yyyy-MM-dd HH:mm"
 * string and checks it against nowTime through DateUtil. Only after that check does it open the
 * confirmation dialog in endService. A successful reply closes the screen and posts string events
 * over EventBus so that subscribers can react.
 */
package com.calrenor.nurse.goldnurse.orderpage.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.OrderListInfoBean;
import com.calrenor.nurse.goldnurse.orderpage.adapter.EndServiceTimeAdapter;
import com.calrenor.nurse.goldnurse.util.DateUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 结束服务时间
 *
 */

public class EndServiceTimeActivity extends BaseActivity implements View.OnClickListener {
    CalendarView mCalendarView;
    private RecyclerView rv_end_service_time;
    private EndServiceTimeAdapter adapter;
    private List<String> mList = new ArrayList<>();
    /**
     * Slot text chosen in the grid, such as "14:00"; it stays null until a slot is tapped, and
     * while it is null, submission is blocked with a toast.
     */
    private String mTime;
    /**
     * Day chosen on the calendar as "yyyy-MM-dd"; it stays null until the user changes the day,
     * and in that case onClick reads the calendar's current date instead.
     */
    private String mDate;
    private String orderId;
    private String osId;
    private String orderGoodsId;
    /**
     * Formatted once in initCalendar, so every comparison in onClick uses the moment the screen
     * opened, not the moment of the click.
     */
    private String nowTime;
    private Button btn_end_time_complete;
    private LinearLayout linearLayout;
    /**
     * Holds the last result of DateUtil.getTimeCompareSize; only the values 1 and 2 are treated as
     * rejections.
     */
    private int typeTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_service_time);

        Intent intent = getIntent();

        // The three ids are read without checks; a missing extra leaves the field null, and that
        // value is passed on as a request parameter.
        orderId = intent.getStringExtra("orderId");
        osId = intent.getStringExtra("osId");
        orderGoodsId = intent.getStringExtra("orderGoodsId");

        // Fourteen hourly slots from 09:00 to 22:00. Their text is appended directly to a date, so
        // each must stay in HH:mm form to match the pattern used for nowTime.
        mList.add("09:00");
        mList.add("10:00");
        mList.add("11:00");
        mList.add("12:00");
        mList.add("13:00");
        mList.add("14:00");
        mList.add("15:00");
        mList.add("16:00");
        mList.add("17:00");
        mList.add("18:00");
        mList.add("19:00");
        mList.add("20:00");
        mList.add("21:00");
        mList.add("22:00");

        initTitleBar();
        initView();
        initCalendar();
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
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        rv_end_service_time = (RecyclerView) findViewById(R.id.rv_end_service_time);
        btn_end_time_complete = (Button) findViewById(R.id.btn_end_time_complete);
        btn_end_time_complete.setOnClickListener(this);

        // Two spans with horizontal orientation give two rows that scroll sideways, so the
        // fourteen slots fill seven columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL); //水平滑动
        rv_end_service_time.setLayoutManager(gridLayoutManager); //为 RecyclerView 设置布局
        adapter = new EndServiceTimeAdapter(this, mList);
        rv_end_service_time.setAdapter(adapter);

        adapter.setOnItemClickListener(new EndServiceTimeAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(int position, String time) {
                // Only the text is kept and the position is ignored, so tapping another slot
                // simply overwrites the earlier choice.
                mTime = time;
            }
        });
    }

    private void initCalendar() {

        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                // CalendarView months are zero-based, so one is added, and both month and day are
                // padded to two digits; month 2 with day 5 yields "-03-05" after the year.
                mDate = year + "-" + (month+1 < 10 ? "0" + (month+1) : month+1) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
            }
        });

        // This is the same pattern that endTime is built in, so both strings reach DateUtil in one
        // format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        nowTime = sdf.format(new Date(System.currentTimeMillis()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_end_time_complete:

                if (TextUtils.isEmpty(mTime)){
                    ToastUtil.showShortToast("请选择详细服务时间");
                }else {

                    // With no day change recorded, the date currently selected in the calendar is
                    // used instead.
                    if (TextUtils.isEmpty(mDate)){

                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        // getDate() returns the selected day in milliseconds, and SimpleDateFormat
                        // accepts that Number directly.
                        String date = sdf1.format(mCalendarView.getDate());

                        String endTime = date + " " +mTime;
                        // A result of 1 rejects the end time as past and 2 rejects it as equal to
                        // the start; any other value continues to the confirmation dialog.
                        typeTime = DateUtil.getTimeCompareSize(nowTime, endTime);

                        if (typeTime == 1) {
                            ToastUtil.showShortToast("结束时间不能为过去时间");
                        } else if (typeTime == 2) {
                            ToastUtil.showShortToast("开始时间与结束时间相同");
                        } else {
                            endService(endTime);
                        }

                    }else {

                        // Same check as the branch above, but using the day the user picked
                        // explicitly.
                        String endTime = mDate + " " + mTime;

                        typeTime = DateUtil.getTimeCompareSize(nowTime, endTime);

                        if (typeTime == 1) {
                            ToastUtil.showShortToast("结束时间不能为过去时间");
                        } else if (typeTime == 2) {
                            ToastUtil.showShortToast("开始时间与结束时间相同");
                        } else {
                            endService(endTime);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Shows a custom confirmation dialog in which only the confirm button sends the request,
     * carrying the chosen end time as appointmentTime.
     */
    private void endService(final String appointmentTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View orderView = LayoutInflater.from(this).inflate(R.layout.dialog_order_info, null);
        TextView tv_title = (TextView) orderView.findViewById(R.id.tv_title);
        tv_title.setText("确认结束服务？");
        Button btn_cancel = (Button) orderView.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) orderView.findViewById(R.id.btn_sure);

        final Dialog dialog = builder.create();
        // The custom view is set on the window after show(), replacing the layout the builder
        // created; the buttons were looked up from that view beforehand, so their listeners still
        // apply.
        dialog.show();
        dialog.getWindow().setContentView(orderView);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The progress dialog is closed in both callbacks, whatever the result code.
                showProgressDialog("结束服务中");

                // Credentials come from shared preferences with empty-string defaults and are sent
                // together with the order ids from the intent.
                OkGo.<OrderListInfoBean>post(Interface.END_SERVICE).tag(this)
                        .params("id", spUtil.getString("nurse_id", ""))
                        .params("phone", spUtil.getString("nurse_phone", ""))
                        .params("password", spUtil.getString("nurse_password", ""))
                        .params("type", "0")
                        .params("orderId", orderId)
                        .params("osId", osId)
                        .params("orderGoodsId", orderGoodsId)
                        .params("appointmentTime", appointmentTime)
                        .execute(new JsonCallback<OrderListInfoBean>() {
                            @Override
                            public void onSuccess(Response<OrderListInfoBean> response) {
                                // Result code 1 finishes the activity and posts four string
                                // events; any other code shows the server message and keeps the
                                // screen open so the user can try again.
                                if (response.body().getResultcode() == 1) {
                                    finish();
                                    EventBus.getDefault().post("endServiceTime");
                                    EventBus.getDefault().post("updateOrder");
                                    // Posted sticky, so a subscriber that registers later still
                                    // receives it.
                                    EventBus.getDefault().postSticky("RechargeSuccess");
                                    EventBus.getDefault().post("end_service");
                                } else {
                                    ToastUtil.showShortToast(response.body().getMsg());
                                }
                                closeProgressDialog();
                            }

                            @Override
                            public void onError(Response<OrderListInfoBean> response) {
                                super.onError(response);
                                // On a network failure, the dialog is closed before the toast and
                                // the screen stays open.
                                closeProgressDialog();
                                ToastUtil.showShortToast("网络连接错误");
                            }
                        });
            }
        });
    }
}
