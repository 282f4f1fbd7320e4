/*
 * Renders each withdrawal request in a flat RecyclerView list, showing its amount, its creation
 * date passed through DateUtil, and a review status. onCreateViewHolder inflates
 * adapter_put_forward_apply and ContentHolder looks up the five views once. onBindViewHolder then
 * reads the row's bean by position and picks the status label, its colour and whether the reason
 * block is shown. The constructor keeps the caller's list by reference, so getItemCount follows
 * that list's current size.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.PutForwardRecordBean;
import com.calrenor.nurse.goldnurse.util.DateUtil;

import java.util.List;

public class PutForwardApplyChildAdapter extends RecyclerView.Adapter<PutForwardApplyChildAdapter.ContentHolder>{

    private Context mContext;
    private List<PutForwardRecordBean.ResultBean.WithdrawCashListBean> withdrawCashListBeans;

    public PutForwardApplyChildAdapter(Context context, List<PutForwardRecordBean.ResultBean.WithdrawCashListBean> dataList){
        mContext = context;
        withdrawCashListBeans = dataList;
    }

    @NonNull
    @Override
    public ContentHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_put_forward_apply,
                viewGroup, false);
        return new ContentHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentHolder contentHolder, int i) {

        // Concatenating with "" turns the amount into text whatever its numeric type, so no number
        // formatting is applied here.
        contentHolder.tv_apply_price.setText(withdrawCashListBeans.get(i).getAmount() + "");

        // getCreateTime returns a Date, and DateUtil.formatMMDD receives its epoch milliseconds.
        contentHolder.tv_apply_time.setText(DateUtil.formatMMDD(withdrawCashListBeans.get(i).getCreateTime().getTime()));

        int status = withdrawCashListBeans.get(i).getStatus();

        // Status 0 is shown as under review ("审批中"). The reason block is hidden so that a recycled
        // row which last showed a rejection does not keep it visible.
        if (status == 0){

            contentHolder.tv_apply_status.setText("审批中");
            contentHolder.tv_apply_status.setTextColor(Color.parseColor("#3ED68D"));
            contentHolder.line_apply_reason.setVisibility(View.GONE);

        } else if (status == 1){

            contentHolder.tv_apply_status.setText("已完成");
            contentHolder.tv_apply_status.setTextColor(Color.parseColor("#999999"));
            contentHolder.line_apply_reason.setVisibility(View.GONE);

        } else if (status == -1){

            // Status -1 ("未通过", not approved) is the only case that fills tv_apply_reason and
            // shows line_apply_reason, with the bean's remark as the reason text.
            contentHolder.tv_apply_status.setText("未通过");
            contentHolder.tv_apply_reason.setText(withdrawCashListBeans.get(i).getRemark());
            contentHolder.tv_apply_status.setTextColor(Color.parseColor("#FF9662"));
            contentHolder.line_apply_reason.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return withdrawCashListBeans.size();
    }

    /**
     * Holds one row's views, found by id once when the row is inflated, so that each bind only
     * sets text, colour and visibility.
     */
    static class ContentHolder extends RecyclerView.ViewHolder{

        TextView tv_apply_price;
        TextView tv_apply_status;
        TextView tv_apply_time;
        TextView tv_apply_reason;
        LinearLayout line_apply_reason;

        ContentHolder(View itemView){
            super(itemView);
            tv_apply_price = itemView.findViewById(R.id.tv_apply_price);
            tv_apply_status = itemView.findViewById(R.id.tv_apply_status);
            tv_apply_time = itemView.findViewById(R.id.tv_apply_time);
            tv_apply_reason = itemView.findViewById(R.id.tv_apply_reason);
            line_apply_reason = itemView.findViewById(R.id.line_apply_reason);
        }
    }

}
