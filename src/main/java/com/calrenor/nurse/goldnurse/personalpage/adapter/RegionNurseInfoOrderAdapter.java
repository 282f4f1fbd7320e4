/*
 * Binds order entries from the new nurse-information result to order rows, using the same layout
 * ids and logic as RegionNurseOrderListAdapter does for the all-orders entity. Each row shows the
 * price title, a two-state status, the customer name, the address joined to the detail address,
 * the creation time, the sub-title, the order number and the price.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.NurseInformationNewEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class RegionNurseInfoOrderAdapter extends BaseQuickAdapter<NurseInformationNewEntity.ResultBean.OrderlistBean.ListBeanX, BaseViewHolder> {

    private Context mContext;

    public RegionNurseInfoOrderAdapter(Context context, int layoutResId, @Nullable List<NurseInformationNewEntity.ResultBean.OrderlistBean.ListBeanX> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NurseInformationNewEntity.ResultBean.OrderlistBean.ListBeanX item) {
        helper.setText(R.id.tv_order_title, item.getPriceTitle());

        int schedule = item.getSCHEDULE();
        // Only schedule 3 counts as done ("已完成", completed, in #86DFA9); every other value,
        // unknown ones included, shows "未完成", not completed.
        if (schedule == 3) {
            helper.setText(R.id.tv_order_status, "已完成");
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#86DFA9"));
        } else {
            helper.setText(R.id.tv_order_status, "未完成");
            // ARGB hex: alpha 0x33 gives black at about 20% opacity.
            helper.setTextColor(R.id.tv_order_status, Color.parseColor("#33000000"));
        }

        helper.setText(R.id.tv_order_user_name, item.getName());
        // Plain concatenation with no separator; a null part appears as the text "null".
        helper.setText(R.id.tv_order_user_address, item.getAddress() + item.getDetail_address());
        // Month, day, hour and minute with no year, formatted in the default time zone.
        helper.setText(R.id.tv_order_user_dataTime, new SimpleDateFormat("MM月dd日 HH:mm").format(item.getCreate_time().getTime()));
        helper.setText(R.id.tv_order_remarks, item.getSub_title());
        helper.setText(R.id.tv_order_num, item.getOrder_no());
        // Prefixes the yen sign and a space, so a server price of 120 shows as "¥ 120".
        helper.setText(R.id.tv_order_price, "¥ " + item.getServerPrice());
    }
}
