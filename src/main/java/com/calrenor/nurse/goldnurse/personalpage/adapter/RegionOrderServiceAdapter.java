/*
 * Renders the service entries of one order as a timeline: each row gets a status label, colour and
 * circle drawable chosen from its schedule code, plus the appointment time. Title, address and
 * list length are not per item; setContentAndAddress stores them once in fields shared by every
 * row, so it must run before rows bind for them to appear. The list length picks between a short
 * or long connector line and toggles an extra view.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.OrderDetailsNew1Entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RegionOrderServiceAdapter extends BaseQuickAdapter<OrderDetailsNew1Entity.ResultBeanX.OrderServiceListBean, BaseViewHolder> {
    private Context mContext;
    /**
     * Shared by all rows as the title text; null until setContentAndAddress is called.
     */
    private String content;
    private String address;
    /**
     * Default 0, which convert treats like a multi-item list.
     */
    private int ListSize;

    public RegionOrderServiceAdapter(Context context, int layoutResId, @Nullable List<OrderDetailsNew1Entity.ResultBeanX.OrderServiceListBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsNew1Entity.ResultBeanX.OrderServiceListBean item) {
        int schedule = item.getSchedule();

        // Codes 0 to 2 share the orange colour and circle, 3 is green, 4 and 5 are gray; a value
        // outside 0-5 sets none of the three status views, so a recycled holder keeps the previous
        // row's status.
        if (schedule == 0) {
            helper.setText(R.id.tv_order_info_status, "未开始");
            helper.setTextColor(R.id.tv_order_info_status, Color.parseColor("#F85206"));
            helper.setBackgroundRes(R.id.img_circle, R.drawable.multiple_order_cycle_orange);
        } else if (schedule == 1) {
            helper.setText(R.id.tv_order_info_status, "执行中");
            helper.setTextColor(R.id.tv_order_info_status, Color.parseColor("#F85206"));
            helper.setBackgroundRes(R.id.img_circle, R.drawable.multiple_order_cycle_orange);
        } else if (schedule == 2) {
            helper.setText(R.id.tv_order_info_status, "待确认");
            helper.setTextColor(R.id.tv_order_info_status, Color.parseColor("#F85206"));
            helper.setBackgroundRes(R.id.img_circle, R.drawable.multiple_order_cycle_orange);
        } else if (schedule == 3) {
            helper.setText(R.id.tv_order_info_status, "已完成");
            helper.setTextColor(R.id.tv_order_info_status, Color.parseColor("#86DFA9"));
            helper.setBackgroundRes(R.id.img_circle, R.drawable.multiple_order_cycle);
        } else if (schedule == 4) {
            helper.setText(R.id.tv_order_info_status, "已取消");
            helper.setTextColor(R.id.tv_order_info_status, Color.parseColor("#33000000"));
            helper.setBackgroundRes(R.id.img_circle, R.drawable.multiple_order_cycle_gray);
        } else if (schedule == 5) {
            helper.setText(R.id.tv_order_info_status, "已失效");
            helper.setTextColor(R.id.tv_order_info_status, Color.parseColor("#33000000"));
            helper.setBackgroundRes(R.id.img_circle, R.drawable.multiple_order_cycle_gray);
        }
        // Wraps the getTime() millis in a Date and formats year, month, day, hour and minute with
        // the default locale.
        helper.setText(R.id.tv_order_info_time, new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(item.getAppointmentTime().getTime())));
        helper.setText(R.id.tv_order_info_title, content);
        helper.setText(R.id.tv_order_info_address, address);

        // Exactly one service: ListSize 1 hides tv_order_info_view and shows the short line; 2 or
        // more, and the default 0, show the long line instead.
        if (ListSize == 1) {
            helper.setVisible(R.id.tv_order_info_view, false);
            helper.getView(R.id.img_line_duan).setVisibility(View.VISIBLE);
            helper.getView(R.id.img_line_chang).setVisibility(View.GONE);
        } else {
            helper.setVisible(R.id.tv_order_info_view, true);
            helper.getView(R.id.img_line_duan).setVisibility(View.GONE);
            helper.getView(R.id.img_line_chang).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values apply to rows bound afterwards; this method itself triggers no refresh of rows
     * already on screen.
     */
    public void setContentAndAddress(String content, String address, int ListSize) {
        this.content = content;
        this.address = address;
        this.ListSize = ListSize;
    }
}
