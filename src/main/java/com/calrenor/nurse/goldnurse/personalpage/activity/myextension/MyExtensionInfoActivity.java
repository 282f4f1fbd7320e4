/*
 * Shows a month-by-month list of recommendation records for the user saved under
 * extension_user_id, together with the bonus and angel-coin totals passed in through the Intent.
 * onCreate sets up the title bar and views first, then calls initData with an empty month. The
 * right title icon opens a year-month picker; its choice is formatted as yyyy-MM, stored in Time
 * and sent to initData again. The list object is shared with the adapter, so each successful reply
 * replaces its contents in place and notifies the adapter rather than building a new one.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.myextension;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.RecommendListBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.MyExtensionInfoAdapter;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 奖金天使币详细信息页面
 */

public class MyExtensionInfoActivity extends BaseActivity {
    private RecyclerView rlv_extension_info;
    /**
     * Handed to the adapter in initView; initData clears and refills this same instance, so it
     * must not be reassigned or the adapter would keep showing the old list.
     */
    private List<RecommendListBean.ResultBean> resultBeanList = new ArrayList<>();
    private MyExtensionInfoAdapter adapter;
    private TextView tv_jiangjin_num, tv_tianshibi_num;
    /**
     * Read once from the Intent extras; a missing extra falls back to 0.
     */
    private int total_money, total_angel;
    private TimePickerView pvTime;
    /**
     * Month last chosen in either picker, as yyyy-MM; it stays empty until a choice is made, and
     * that empty value is what the first request sends.
     */
    private String Time = "";
    private Calendar calendar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_extension_info);
        // Both callbacks of initData close this dialog, so it stays up until the first reply or
        // error arrives.
        showProgressDialog();
        initTitleBar();
        // initView must run before initData, because the response callback uses adapter, which is
        // created there.
        initView();
        initData(Time);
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
                    case R.id.right_image:
                        showPickerView();
                        break;
                }
            }
        });
    }

    /**
     * Year and month only, from 2013-01-01 (Calendar months are zero-based) to today.
     */
    private void showPickerView() {// 弹出选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Month index 0 is January, since Calendar months count from zero; endDate keeps the
        // current time, so future months cannot be picked.
        startDate.set(2013, 0, 1);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // An empty style makes getDateStr use yyyy-MM, so picking the fourth month yields
                // a string ending in -04.
                Time = getDateStr(date, "");
                initData(Time);
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubCalSize(16)
                .setTitleSize(18)
                .setTitleText("选择时间")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();

        pvTime.show();

    }

    /**
     * 按给定格式格式化日期，格式为空时使用 yyyy-MM
     */
    public static String getDateStr(Date date, String style) {
        String myStyle = "yyyy-MM";
        if (style != null && !style.isEmpty()) {
            myStyle = style;
        }
        // Uses the device's default locale; a new formatter is built on each call, so no formatter
        // instance is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(myStyle);
        return sdf.format(date);
    }

    private void initView() {
        calendar = Calendar.getInstance();
        Intent intent = getIntent();
        total_money = intent.getIntExtra("total_money", 0);
        total_angel = intent.getIntExtra("total_angel", 0);
        tv_jiangjin_num = (TextView) findViewById(R.id.tv_jiangjin_num);
        tv_tianshibi_num = (TextView) findViewById(R.id.tv_tianshibi_num);
        tv_jiangjin_num.setText("￥" + total_money);
        tv_tianshibi_num.setText("" + total_angel);
        rlv_extension_info = (RecyclerView) findViewById(R.id.rlv_extension_info);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_extension_info.setLayoutManager(mLayoutManager);
        adapter = new MyExtensionInfoAdapter(this, resultBeanList);
        rlv_extension_info.setAdapter(adapter);
    }

    private void initData(String time) {
        // Tagging the request with this activity lets OkGo cancel it by that tag.
        PostRequest request = OkGo.post(Interface.GET_RECOMMEND_LIST);
        request.tag(this);
        request.params("nurseId", spUtil.getString("extension_user_id", ""));
        // On the first load this is the empty Time from onCreate, sent unchanged.
        request.params("month", time);
        request.execute(new JsonCallback<RecommendListBean>() {
            @Override
            public void onSuccess(Response<RecommendListBean> response) {
                if (response.body().getResultcode() == 1) {
                    // Clearing before adding replaces the previous month's rows; an empty result
                    // leaves the list empty, and the adapter is still refreshed.
                    resultBeanList.clear();
                    if (response.body().getResult().size() > 0) {
                        resultBeanList.addAll(response.body().getResult());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Any result code other than 1 shows the server's message and leaves the
                    // current rows in place.
                    ToastUtil.showShortToast(response.body().getMsg());
                }
                // Runs after both branches, so the dialog closes whatever the result code.
                closeProgressDialog();
            }

            @Override
            public void onError(Response<RecommendListBean> response) {
                super.onError(response);
                ToastUtil.showShortToast("网络连接错误");
                closeProgressDialog();
            }
        });
    }

    public void showDatePickerDialog() { // 选择时间的操作
        Calendar calendar = Calendar.getInstance();

        // Theme 0 selects the default dialog theme; the initial selection is today's year, month
        // and day.
        DatePickerDialog dialog = new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so index 2 becomes 3 and is padded to 03,
                // matching the yyyy-MM form that getDateStr produces.
                String month_str = (month + 1) + "";
                if (month_str.length() < 2) {
                    month_str = "0" + month_str;
                }
                Time = year + "-" + month_str;
                initData(Time);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


}
