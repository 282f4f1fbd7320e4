/*
 * Shows one card per month of referral earnings, each with a month heading, a bonus and coin
 * summary, and a nested RecyclerView listing that month's records through
 * MyExtensionInfoChildAdapter. The month list is held as given to the constructor, and each bind
 * builds a new child adapter from that month's record list.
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
import com.calrenor.nurse.goldnurse.model.RecommendListBean;
import com.calrenor.nurse.goldnurse.view.MyRecyclerView.MultiItemDivider;

import java.util.Calendar;
import java.util.List;

public class MyExtensionInfoAdapter extends RecyclerView.Adapter<MyExtensionInfoAdapter.TitleHolder> {
    private Context mContext;
    private List<RecommendListBean.ResultBean> resultBeanList;

    public MyExtensionInfoAdapter(Context mContext, List<RecommendListBean.ResultBean> resultBeanList) {
        this.mContext = mContext;
        this.resultBeanList = resultBeanList;
    }

    @NonNull
    @Override
    public TitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_extension_info_item,parent,false);
        return new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleHolder holder, int position) {
        //显示日期
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        //比对本月月份
        int month = cal.get(Calendar.MONTH) + 1;
        // Builds the current month as year, dash, two-digit month to match the month string in the
        // data: Calendar months start at 0, so index 2 becomes 3 and is padded to 03, while 10 to
        // 12 need no padding.
        String monthText = month < 10 ? year + "-0" + month : year + "-" + month;
        // Only an exact string match counts as the current month; any other value, including one
        // formatted differently, is shown as given in front of the income label.
        if (monthText.equals(resultBeanList.get(position).getMonth())) {

            holder.tv_head_month.setText("本月收入：");
        } else {
            holder.tv_head_month.setText(resultBeanList.get(position).getMonth() + "收入：");
        }
        // Shows the month's total bonus and total angel coins in one line, with the values
        // concatenated as the bean returns them.
        holder.tv_head_price.setText("奖金"+resultBeanList.get(position).getTotalBonus()+"，天使币"+resultBeanList.get(position).getTotalAngel());
        // A fresh layout manager and child adapter are set on every bind, so the nested list
        // always shows this position's records. The divider is added on the first bind only, so a
        // rebound row keeps one.
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        holder.recyclerView.setLayoutManager(manager);
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            MultiItemDivider multiItemDivider = new MultiItemDivider(mContext, 1);
            multiItemDivider.setDividerMode(0);
            holder.recyclerView.addItemDecoration(multiItemDivider);
        }
        MyExtensionInfoChildAdapter adapter=new MyExtensionInfoChildAdapter(mContext,resultBeanList.get(position).getActivityRecommendList());
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // Size of the list passed to the constructor; the list is held by reference, so the caller
        // must notify after changing it.
        return resultBeanList.size();
    }

    /**
     * Holds the two heading texts and the nested list, looked up once per inflated row.
     */
    static class TitleHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView tv_head_month;
        TextView tv_head_price;
        public TitleHolder(View itemView) {
            super(itemView);
            tv_head_month=itemView.findViewById(R.id.tv_head_month);
            tv_head_price=itemView.findViewById(R.id.tv_head_price);
            recyclerView = itemView.findViewById(R.id.rlv_my_extension_info);
        }
    }
}
