/*
 * Fills order rows for entries of the all-orders result with the price title, a completed or
 * not-completed status, the customer name, the full address, the creation time, the sub-title, the
 * order number and the price. The binding matches RegionNurseInfoOrderAdapter line for line; only
 * the item type differs, so a layout change usually needs both adapters updated.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.NurseInformationAllOrrdersEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class RegionNurseOrderListAdapter extends BaseQuickAdapter<NurseInformationAllOrrdersEntity.ResultBean.ListBean, BaseViewHolder> {

    private Context mContext;

    public RegionNurseOrderListAdapter(Context context, int layoutResId, @Nullable List<NurseInformationAllOrrdersEntity.ResultBean.ListBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NurseInformationAllOrrdersEntity.ResultBean.ListBean item) {
        helper.setText(R.id.tv_order_title, item.getPriceTitle());

        int schedule = item.getSCHEDULE();
        // Schedule 3 alone shows "已完成" in #86DFA9; all other codes fall to "未完成" in translucent
        // black.
        if (schedule == 3) {
            helper.setText(R.id.tv_order_status, "已完成");
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#86DFA9"));
        } else {
            helper.setText(R.id.tv_order_status, "未完成");
            // #33000000 is ARGB, so the text is black at roughly 20% alpha.
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#33000000"));
        }

        helper.setText(R.id.tv_order_user_name, item.getName());
        // Address and detail address are joined directly; a null getter result shows as "null" in
        // the text.
        helper.setText(R.id.tv_order_user_address, item.getAddress() + item.getDetail_address());
        // Month-day pattern with 24-hour time; the year is not shown.
        helper.setText(R.id.tv_order_user_dataTime, new SimpleDateFormat("MM月dd日 HH:mm").format(item.getCreate_time().getTime()));
        helper.setText(R.id.tv_order_remarks, item.getSub_title());
        helper.setText(R.id.tv_order_num, item.getOrder_no());
        // Price is appended after "¥ ", for example 80 becomes "¥ 80".
        helper.setText(R.id.tv_order_price, "¥ " + item.getServerPrice());
    }
}
