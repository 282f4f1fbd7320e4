/*
 * Binds one order card per item through BaseQuickAdapter, which inflates the layout id given to
 * the constructor and calls convert for each row. convert builds a title from the grade name, the
 * service count and the order's age, then maps the schedule code to a status label. It also fills
 * the address, appointment date, remarks and price. Taps on home_order_robbing reach the hosting
 * screen through the adapter's child-click callback.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.JudgeAreaNurseLeader;
import com.calrenor.nurse.goldnurse.util.DateUtil;

import java.util.List;

public class RegionManageAdapter extends BaseQuickAdapter<JudgeAreaNurseLeader.ResultBean.ListBean, BaseViewHolder> {

    private Context mContext;

    public RegionManageAdapter(Context context, int layoutResId, @Nullable List<JudgeAreaNurseLeader.ResultBean.ListBean> data) {
        super(layoutResId, data);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JudgeAreaNurseLeader.ResultBean.ListBean item) {
        String time = "";
        long currentTimeMillis = System.currentTimeMillis();
        // The age is in whole seconds, truncated by integer division: an order created 90,500 ms
        // ago gives 90. A creation time ahead of the device clock gives a negative age, and the
        // title suffix then stays empty.
        long orderAgeSeconds = (currentTimeMillis - item.getCreate_time().getTime()) / 1000L;

        if (orderAgeSeconds >= 0) {
            time = DateUtil.formatTime(orderAgeSeconds);
        }
        helper.setText(R.id.tv_order_title,item.getGradeName()+item.getServiceNumber()+"次 ·"+time);
        //0:待支付 1:待接单 2:已接单 3:服务中 4:待评价 5:服务完成 6:已取消 7:申诉中 8:已失效',
        switch (item.getSchedule()){
            case 0:
                helper.setText(R.id.tv_order_status,"待支付");
                break;
            case 1:
                helper.setText(R.id.tv_order_status,"待接单");
                break;
            case 2:
                helper.setText(R.id.tv_order_status,"已接单");
                break;
            case 3:
                helper.setText(R.id.tv_order_status,"服务中");
                break;
            case 4:
                helper.setText(R.id.tv_order_status,"待评价");
                break;
            case 5:
                helper.setText(R.id.tv_order_status,"服务完成");
                break;
            case 6:
                helper.setText(R.id.tv_order_status,"已取消");
                break;
            case 7:
                helper.setText(R.id.tv_order_status,"申诉中");
                break;
            case 8:
                helper.setText(R.id.tv_order_status,"已失效");
                break;
        }
        helper.setText(R.id.home_order_address,item.getOo_address()+item.getOo_detail_address());

        helper.setText(R.id.home_order_dataTime, DateUtil.formatYYMMDD(item.getAppointment_time().getTime()));
        // TextUtils.isEmpty treats null and "" alike, so either case shows the "暂无备注！" placeholder
        // (no remarks).
        if (TextUtils.isEmpty(item.getRemarks())){
            helper.setText(R.id.home_order_remarks,"暂无备注！");
        }else {
            helper.setText(R.id.home_order_remarks,item.getRemarks());
        }
        // The price is prefixed with "¥ " and shown as concatenated, with no number formatting.
        helper.setText(R.id.img_order_price,"¥ "+item.getOg_price());
        // Registering the id lets BaseQuickAdapter pass clicks on this child view to the listener
        // that the host sets with setOnItemChildClickListener.
        helper.addOnClickListener(R.id.home_order_robbing);
    }
}
