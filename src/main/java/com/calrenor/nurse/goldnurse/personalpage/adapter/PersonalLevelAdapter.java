/*
 * Lists one row per month of experience records: the month label, the total EXP gained, and a
 * nested RecyclerView of that month's log entries. The nested list is filled by
 * PersonalLevelChildAdapter. A row is labelled "本月" when its `createTime` text equals the current
 * year and month, built from the device clock as "year-MM".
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
import com.calrenor.nurse.goldnurse.model.LevelDetailedBean;

import java.util.Calendar;
import java.util.List;

/**
 * 我的-天使等级
 */
public class PersonalLevelAdapter extends RecyclerView.Adapter<PersonalLevelAdapter.TitleHolder> {

    private Context mContext;

    /**
     * Month summaries. Each `getCreateTime()` is compared as text against "year-MM", and each
     * `getExpLogList()` feeds the nested list.
     */
    private List<LevelDetailedBean.ResultBean.ExpLogDetailedBean> resultBeans;

    public PersonalLevelAdapter(Context mContext, List<LevelDetailedBean.ResultBean.ExpLogDetailedBean> resultBeans) {
        this.mContext = mContext;
        this.resultBeans = resultBeans;
    }

    @NonNull
    @Override
    public TitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_personal_level_head, parent, false);
        return new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleHolder holder, final int position) {

        // The clock is read on every bind, so a row bound after a month change is compared against
        // the new month.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // `Calendar.MONTH` counts from 0, hence the +1. March gives 2 + 1 = 3, which the next
        // branch pads to "-03".
        int tempMonth = calendar.get(Calendar.MONTH) + 1;

        String time;
        if (tempMonth < 10) {
            time = year + "-0" + tempMonth;
        } else {
            time = year + "-" + tempMonth;
        }

        // This is an exact string match. A `createTime` in any other format, such as one with a
        // day part, is shown as-is instead of "本月".
        if (time.equals(resultBeans.get(position).getCreateTime())) {
            holder.tv_head_month.setText("本月");
        } else {
            holder.tv_head_month.setText(resultBeans.get(position).getCreateTime());
        }
        // The total is shown as "累计获得：" followed by `getTotalExp()` and " EXP".
        holder.tv_head_price.setText("累计获得：" + resultBeans.get(position).getTotalExp() + " EXP");

        // A fresh vertical layout manager is set on every bind, replacing whatever the recycled
        // row held.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        holder.recyclerView.setLayoutManager(linearLayoutManager);

        // A nested adapter is built only for months with at least one log entry; a month without
        // one drops the adapter a recycled row may still hold.
        if (resultBeans.get(position).getExpLogList().size() > 0) {
            PersonalLevelChildAdapter mAdapter = new PersonalLevelChildAdapter(mContext, resultBeans.get(position).getExpLogList());
            holder.recyclerView.setAdapter(mAdapter);
        } else {
            holder.recyclerView.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        return resultBeans.size();
    }

    /**
     * Holds the month label, the total label and the nested list, looked up once when the row is
     * created.
     */
    static class TitleHolder extends RecyclerView.ViewHolder {

        TextView tv_head_month, tv_head_price;
        RecyclerView recyclerView;

        TitleHolder(View itemView) {
            super(itemView);
            tv_head_month = (TextView) itemView.findViewById(R.id.tv_head_month);
            tv_head_price = (TextView) itemView.findViewById(R.id.tv_head_price);
            recyclerView=(RecyclerView)itemView.findViewById(R.id.rlv_child_list);
        }
    }

}
