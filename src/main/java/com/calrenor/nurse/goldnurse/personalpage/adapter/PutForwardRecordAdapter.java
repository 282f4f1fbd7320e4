/*
 * Shows withdrawal history grouped by month. Each outer row is a month header with a total and
 * hosts a nested RecyclerView that lists that month's withdrawals through
 * PutForwardRecordChildAdapter. onBindViewHolder compares the group's createTime string with the
 * current year and month so it can label the current month specially. It then attaches a fresh
 * child adapter built on the group's withdrawal list.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.PutForwardRecordBean;

import java.util.Calendar;
import java.util.List;

public class PutForwardRecordAdapter extends RecyclerView.Adapter<PutForwardRecordAdapter.TitleHolder>{

    private Context mContext;
    private List<PutForwardRecordBean.ResultBean> resultBeans;

    public PutForwardRecordAdapter(Context context, List<PutForwardRecordBean.ResultBean> dataList){
        mContext = context;
        resultBeans = dataList;
    }

    @NonNull
    @Override
    public TitleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_put_forward_head,
                viewGroup, false);
        return new TitleHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleHolder titleHolder, int position) {
        //获取日期
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so +1 gives the calendar month. A single-digit month such
        // as 3 is padded to "03", which puts the key in a year-"03" shape that can equal a
        // createTime string written the same way.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        String times;

        if (month < 10){
            times = year + "-" + "0" + month;
        }else {
            times = year + "-" + month;
        }

        // Only an exact string match shows "本月" (this month). Any other value, including one in a
        // different format, is shown as the raw createTime.
        if (times.equals(resultBeans.get(position).getCreateTime())){
            titleHolder.tv_head_month.setText("本月");
        }else{
            titleHolder.tv_head_month.setText(resultBeans.get(position).getCreateTime());
        }

        // The group's total is appended to the "累计收入" label as given, without number formatting.
        titleHolder.tv_head_price.setText("累计收入" + resultBeans.get(position).getTotalAmount());

        // A new layout manager and a new child adapter are attached on every bind, so a recycled
        // header never keeps the item list of the group it showed before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        titleHolder.recyclerView.setLayoutManager(linearLayoutManager);
        PutForwardRecordChildAdapter childAdapter = new PutForwardRecordChildAdapter(mContext,resultBeans.get(position).getWithdrawCashList());
        titleHolder.recyclerView.setAdapter(childAdapter);

    }

    @Override
    public int getItemCount() {
        return resultBeans.size();
    }

    static class TitleHolder extends RecyclerView.ViewHolder{

        RecyclerView recyclerView;
        TextView tv_head_month;
        TextView tv_head_price;

        TitleHolder(View itemView){
            super(itemView);
            tv_head_month = itemView.findViewById(R.id.tv_head_month);
            tv_head_price = itemView.findViewById(R.id.tv_head_price);
            recyclerView = itemView.findViewById(R.id.rlv_put_forward_child_list);
        }
    }

}
