/*
 * Fills rows of an income record list through BaseQuickAdapter, which inflates the given layout
 * and calls convert once per item. convert sets the goods name, order number, amount with a plus
 * sign and a month-day date, then shows or hides the status and withdrawal markers, picks a type
 * icon from the operate code and hides the divider on the first row.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.CumulativeIncomeBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class CumulativeIncomeAdapter extends BaseQuickAdapter<CumulativeIncomeBean.ResultBean.ListBeanX.ListBean, BaseViewHolder> {

    private Context mContext;

    public CumulativeIncomeAdapter(Context context, int layoutResId, @Nullable List<CumulativeIncomeBean.ResultBean.ListBeanX.ListBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CumulativeIncomeBean.ResultBean.ListBeanX.ListBean item) {


        helper.setText(R.id.tv_leiji_name, item.getGoodsName());
        helper.setText(R.id.tv_leiji_num, item.getOrder_no());
        helper.setText(R.id.tv_leiji_price, "+" + item.getAmount());
        // A new SimpleDateFormat with pattern "MM-dd" is built per row and formats the value from
        // getCreate_time().getTime().
        helper.setText(R.id.tv_leiji_time, new SimpleDateFormat("MM-dd").format(item.getCreate_time().getTime()));

        // The price color set in this block is overwritten by the withdraw check below, so the
        // final color depends only on withdraw: 1 gives the faded #33000000, anything else black.
        if (item.getStatus() == 3) {
            helper.getView(R.id.img_leiji_status).setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_leiji_price, Color.parseColor("#33000000"));
        } else {
            helper.getView(R.id.img_leiji_status).setVisibility(View.GONE);
            helper.setTextColor(R.id.tv_leiji_price, Color.parseColor("#000000"));
        }

        // A withdraw value of 1 shows the withdrawal marker; every other value hides it.
        if (item.getWithdraw() == 1) {
            helper.getView(R.id.img_leiji_withdraw).setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_leiji_price, Color.parseColor("#33000000"));
        } else {
            helper.getView(R.id.img_leiji_withdraw).setVisibility(View.GONE);
            helper.setTextColor(R.id.tv_leiji_price, Color.parseColor("#000000"));
        }

        // Codes 1 to 4 share one icon and 5 uses another; any other code leaves the background the
        // recycled view already had.
        switch (item.getOperate()) {
            case 1:
                helper.setBackgroundRes(R.id.img_leiji_type, R.drawable.img_angle_goumai);
                break;
            case 2:
                helper.setBackgroundRes(R.id.img_leiji_type, R.drawable.img_angle_goumai);
                break;
            case 3:
                helper.setBackgroundRes(R.id.img_leiji_type, R.drawable.img_angle_goumai);
                break;
            case 4:
                helper.setBackgroundRes(R.id.img_leiji_type, R.drawable.img_angle_goumai);
                break;
            case 5:
                helper.setBackgroundRes(R.id.img_leiji_type, R.drawable.img_angle_xitong);
                break;
        }

        // Only the row at position 0 hides its line view; every other row shows it.
        if (helper.getPosition() == 0) {
            helper.getView(R.id.view_cumulative_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.view_cumulative_line).setVisibility(View.VISIBLE);
        }

    }
}
