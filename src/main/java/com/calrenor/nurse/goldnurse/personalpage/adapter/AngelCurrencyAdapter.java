/*
 * Shows one row per month of currency log entries, each with a month heading, the month's income
 * total and a nested list of that month's entries. onBindViewHolder builds the current year and
 * month as text, compares it with the entry's createTime to choose the heading, and hands the
 * entry's log list to a new AngelCurrencyChildeAdapter in the row's inner RecyclerView.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.AngelLogDetailedBean;

import java.util.Calendar;
import java.util.List;

public class AngelCurrencyAdapter extends RecyclerView.Adapter<AngelCurrencyAdapter.TitleHolder> {


    private Context mContext;
    private List<AngelLogDetailedBean.ResultBean> resultBeans;

    public AngelCurrencyAdapter(Context context, List<AngelLogDetailedBean.ResultBean> resultBeans) {
        mContext = context;
        this.resultBeans = resultBeans;
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_angle_currency_head, parent, false);
        return new TitleHolder(inflate);
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {

        // Calendar.MONTH is zero-based, so 1 is added and single digits get a leading zero: a
        // MONTH value of 2 becomes "-03".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String strDate;
        if (month < 10) {
            strDate = year + "-" + "0" + month;
        } else {
            strDate = year + "-" + month;
        }

        // The match is plain string equality, so createTime must use the same
        // year-dash-two-digit-month form for the current month to get the fixed label; any other
        // value is shown as it is.
        if (strDate.equals(resultBeans.get(position).getCreateTime())) {
            holder.tv_head_month.setText("本月");
        } else {
            holder.tv_head_month.setText(resultBeans.get(position).getCreateTime());
        }

        // The total is appended to the label text as-is, with no formatting of its own.
        holder.tv_head_price.setText("累计收入" + resultBeans.get(position).getTotalAmount());

        // A new layout manager and child adapter are built on every bind, so scrolling a month
        // back into view rebuilds its nested list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        holder.recyclerView.setLayoutManager(layoutManager);

        // The nested adapter is attached only when the month has entries; a month without any
        // drops the adapter a recycled row may still hold.
        if (resultBeans.get(position).getAngelLogList().size() > 0) {
            AngelCurrencyChildeAdapter angelCurrencyChildeAdapter = new AngelCurrencyChildeAdapter(mContext, resultBeans.get(position).getAngelLogList());
            holder.recyclerView.setAdapter(angelCurrencyChildeAdapter);
        } else {
            holder.recyclerView.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        return resultBeans.size();
    }

    static class TitleHolder extends RecyclerView.ViewHolder {

        TextView tv_head_month;
        TextView tv_head_price;

        RecyclerView recyclerView;

        TitleHolder(View itemView) {
            super(itemView);

            tv_head_month = itemView.findViewById(R.id.tv_head_month);
            tv_head_price = itemView.findViewById(R.id.tv_head_price);

            recyclerView = itemView.findViewById(R.id.rlv_child_list);
        }
    }
}
