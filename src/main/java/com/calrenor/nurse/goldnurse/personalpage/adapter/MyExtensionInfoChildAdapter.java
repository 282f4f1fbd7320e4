/*
 * Binds the individual referral reward records shown inside one month's card. Each row shows the
 * amount, styled by whether the record has an order id, a settlement status, the user name and the
 * kind of reward. The list may be null, in which case no rows are shown.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.RecommendListBean;

import java.util.List;

public class MyExtensionInfoChildAdapter extends RecyclerView.Adapter<MyExtensionInfoChildAdapter.ContentHolder> {
    private Context mContext;
    private List<RecommendListBean.ResultBean.ActivityRecommendListBean> recommendListBeans;

    public MyExtensionInfoChildAdapter(Context mContext, List<RecommendListBean.ResultBean.ActivityRecommendListBean> recommendListBeans) {
        this.mContext = mContext;
        this.recommendListBeans = recommendListBeans;
    }

    @NonNull
    @Override
    public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_extension_info_child_item,null,false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentHolder holder, int position) {
        //订单id为空时获得天使币 不为空获得奖金
        if (TextUtils.isEmpty(recommendListBeans.get(position).getOrderId())){
            holder.tv_extension_num.setText("+"+recommendListBeans.get(position).getCount());
            holder.tv_extension_num.setTextColor(Color.parseColor("#FFFF9662"));
        }else {
            holder.tv_extension_num.setText("+￥"+recommendListBeans.get(position).getCount());
            holder.tv_extension_num.setTextColor(Color.parseColor("#FFEB1616"));
        }
        //0未结算 已到账1
        switch (recommendListBeans.get(position).getSchedule()){
            case 0:
                holder.tv_extension_status.setText("待结算");
                break;
            case  1:
                holder.tv_extension_status.setText("已到账");
                break;
        }
        holder.tv_extension_phone.setText(recommendListBeans.get(position).getUserName());
        //1首单奖励 2用户注册奖励 3护士认证通过奖励 4护士注册奖励
        switch (recommendListBeans.get(position).getType()){
            case  1:
                holder.tv_extension_info.setText("首单奖励");
                break;
            case  2:
                holder.tv_extension_info.setText("用户注册奖励");
                break;
            case  3:
                holder.tv_extension_info.setText("护士认证通过奖励");
                break;
            case  4:
                holder.tv_extension_info.setText("护士注册奖励");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null record list yields zero rows, so a month without records shows an empty nested
        // list.
        return recommendListBeans!=null?recommendListBeans.size():0;
    }

    static class ContentHolder extends RecyclerView.ViewHolder {
        TextView tv_extension_num;
        TextView tv_extension_status;
        TextView tv_extension_phone;
        TextView tv_extension_info;
        public ContentHolder(View itemView) {
            super(itemView);
            tv_extension_num =itemView.findViewById(R.id.tv_extension_num);
            tv_extension_status = itemView.findViewById(R.id.tv_extension_status);
            tv_extension_phone=itemView.findViewById(R.id.tv_extension_phone);
            tv_extension_info=itemView.findViewById(R.id.tv_extension_info);
        }
    }
}
