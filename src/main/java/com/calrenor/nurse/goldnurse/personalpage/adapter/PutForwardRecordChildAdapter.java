/*
 * Lists the individual withdrawals inside one month group of the record screen, one row per bean
 * with its date and amount. The outer adapter creates a new instance for each group and hands it
 * that group's withdrawal list. This adapter reads that list by position on each bind.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.PutForwardRecordBean;
import com.calrenor.nurse.goldnurse.util.DateUtil;

import java.util.List;

public class PutForwardRecordChildAdapter extends RecyclerView.Adapter<PutForwardRecordChildAdapter.ContentHolder>{

    private Context mContext;
    private List<PutForwardRecordBean.ResultBean.WithdrawCashListBean> withdrawCashListBeans;

    public PutForwardRecordChildAdapter(Context context, List<PutForwardRecordBean.ResultBean.WithdrawCashListBean> dataList){
        mContext = context;
        withdrawCashListBeans = dataList;
    }

    @NonNull
    @Override
    public ContentHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_put_forward_content,
                viewGroup, false);
        return new ContentHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentHolder contentHolder, int i) {

        // The Date's epoch milliseconds go to DateUtil.formatMMDD. The amount on the next line
        // becomes text by string concatenation.
        contentHolder.tv_content_month.setText(DateUtil.formatMMDD(withdrawCashListBeans.get(i).getCreateTime().getTime()));
        contentHolder.tv_content_price.setText(withdrawCashListBeans.get(i).getAmount()+"");

        // The divider view is hidden only on the group's first row and shown on every later row.
        // Both branches set visibility because a recycled holder may carry either state.
        if (i == 0){
            contentHolder.view_put_forward_line.setVisibility(View.GONE);
        }else {
            contentHolder.view_put_forward_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return withdrawCashListBeans.size();
    }

    /**
     * Caches the three views of one row, looked up once when the row is inflated.
     */
    static class ContentHolder extends RecyclerView.ViewHolder{

        TextView tv_content_month;
        TextView tv_content_price;
        View view_put_forward_line;

        ContentHolder(View itemView){
            super(itemView);
            tv_content_month = itemView.findViewById(R.id.tv_content_month);
            tv_content_price = itemView.findViewById(R.id.tv_content_price);
            view_put_forward_line = itemView.findViewById(R.id.view_put_forward_line);
        }
    }

}
