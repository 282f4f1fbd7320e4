/*
 * Binds one month's experience log entries. The numeric type chooses an icon and a title, and the
 * bracketed content uses the entry's title, or its remark when the title is empty. The date goes
 * through `DateUtil.formatMMDD`. A multiplier badge appears for multiples other than 1. The EXP
 * value turns red when its text carries a minus sign, and the divider is hidden under the last
 * row.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.LevelDetailedBean;
import com.calrenor.nurse.goldnurse.util.DateUtil;

import java.util.List;

/**
 * 我的-天使等级
 */
public class PersonalLevelChildAdapter extends RecyclerView.Adapter<PersonalLevelChildAdapter.ContentHolder> {

    private Context mContext;

    /**
     * Log entries for one month, handed in by PersonalLevelAdapter.
     */
    private List<LevelDetailedBean.ResultBean.ExpLogDetailedBean.ExpLogListBean> resultBeans;

    public PersonalLevelChildAdapter(Context mContext, List<LevelDetailedBean.ResultBean.ExpLogDetailedBean.ExpLogListBean> resultBeans) {
        this.mContext = mContext;
        this.resultBeans = resultBeans;
    }

    @NonNull
    @Override
    public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_personal_level_child, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentHolder holder, final int position) {

        // Types 1 to 14 each set an icon and a title. Any other type matches no case, so the views
        // keep whatever they showed for the entry last bound to this holder.
        switch (resultBeans.get(position).getType()){

            case 1:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_purse_order);
                holder.tv_angel_title.setText("主动抢单");
                break;

            case 2:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_purse_order);
                holder.tv_angel_title.setText("抢单服务完成");
                break;

            case 3:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_dianzan);
                holder.tv_angel_title.setText("订单好评");
                break;

            case 4:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_zhipai);
                holder.tv_angel_title.setText("指派订单服务完成");
                break;

            case 5:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_fugou);
                holder.tv_angel_title.setText("复购订单服务完成");
                break;

            case 6:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_yaoqing);
                holder.tv_angel_title.setText("邀请服务人员注册");
                break;

            case 7:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_yaoqing);
                holder.tv_angel_title.setText("受邀服务人员认证通过");
                break;

            case 8:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_yaoqing);
                holder.tv_angel_title.setText("邀请用户注册");
                break;

            case 9:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_yaoqing);
                holder.tv_angel_title.setText("邀请用户完成首单");
                break;

            case 10:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_taodan);
                holder.tv_angel_title.setText("取消订单被扣");
                break;

            case 11:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_tousu);
                holder.tv_angel_title.setText("客户投诉");
                break;

            case 12:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_tousu);
                holder.tv_angel_title.setText("违反平台规则");
                break;

            case 13:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_tousu);
                holder.tv_angel_title.setText("跳单");
                break;

            case 14:
                holder.img_angel_type.setBackgroundResource(R.drawable.img_angle_xitong);
                holder.tv_angel_title.setText("系统调整");
                break;
        }

        // `TextUtils.isEmpty` treats null and "" alike and falls back to the remark. A null remark
        // then shows as "[null]".
        if(TextUtils.isEmpty(resultBeans.get(position).getTitle())){
            holder.tv_angel_content.setText("["+resultBeans.get(position).getRemark()+"]");
        }else {
            holder.tv_angel_content.setText("["+resultBeans.get(position).getTitle()+"]");
        }

        // The value returned by `getCreateTime().getTime()` is passed to `DateUtil.formatMMDD`, so
        // a null `createTime` throws here.
        holder.tv_angel_time.setText(DateUtil.formatMMDD(resultBeans.get(position).getCreateTime().getTime()));

        final int multiple=resultBeans.get(position).getMultiple();// 1不显示 2显示

        // Only exactly 1 hides the badge. Any other value is shown, so 3 displays "3倍" and 0
        // displays "0倍".
        if(multiple==1){
            holder.tv_level_type.setVisibility(View.GONE);
        }else {
            holder.tv_level_type.setText(multiple+"倍");
            holder.tv_level_type.setVisibility(View.VISIBLE);
        }

        //注意这里getExp可能会包含-号
        final String exp_type=""+resultBeans.get(position).getExp();

        // The sign is read from the text form of the EXP. For -5 the row shows " -5EXP" in red,
        // and for 5 it shows "+5EXP" in dark grey. The colour is set in both branches because
        // holders are recycled.
        if(exp_type.contains("-")){
            holder.tv_angel_price.setText(" "+resultBeans.get(position).getExp()+"EXP");
            holder.tv_angel_price.setTextColor(Color.parseColor("#F43434"));
        }else {
            holder.tv_angel_price.setText("+"+resultBeans.get(position).getExp()+"EXP");
            holder.tv_angel_price.setTextColor(Color.parseColor("#333333"));
        }

        // The divider shows under every row except the last. Both branches run because a recycled
        // holder may have been last before.
        if(position==resultBeans.size()-1){
            holder.tv_angel_view.setVisibility(View.GONE);
        }else {
            holder.tv_angel_view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Both branches return the list size, so an empty list yields 0.
        if(resultBeans.size()>0){
            return resultBeans.size();
        }else {
            return 0;
        }

    }

    /**
     * `tv_angel_view` is looked up as a plain View and is only toggled for visibility as the
     * divider.
     */
    static class ContentHolder extends RecyclerView.ViewHolder{

        TextView tv_angel_title,tv_angel_content,tv_angel_time,tv_angel_price,tv_level_type;
        ImageView img_angel_type;
        View tv_angel_view;

        ContentHolder(View itemView) {
            super(itemView);
            img_angel_type= itemView.findViewById(R.id.img_angel_type);
            tv_angel_title= itemView.findViewById(R.id.tv_angel_title);
            tv_angel_content= itemView.findViewById(R.id.tv_angel_content);
            tv_angel_time= itemView.findViewById(R.id.tv_angel_time);
            tv_angel_price= itemView.findViewById(R.id.tv_angel_price);
            tv_level_type= itemView.findViewById(R.id.tv_level_type);
            tv_angel_view= itemView.findViewById(R.id.tv_angel_view);
        }
    }

}
