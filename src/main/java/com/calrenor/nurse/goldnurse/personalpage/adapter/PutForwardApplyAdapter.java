/*
 * Lists withdrawal records: the amount prefixed with "+", the request date via
 * `DateUtil.formatMMDD`, and a coloured status label. The reason row appears only for rejected
 * requests. Status codes 0, 1 and -1 are the ones handled.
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
import com.calrenor.nurse.goldnurse.model.PutForwardApplyBean;
import com.calrenor.nurse.goldnurse.util.DateUtil;

import java.util.List;

/**
 * 我的钱包
 */
public class PutForwardApplyAdapter extends RecyclerView.Adapter<PutForwardApplyAdapter.ContentHolder> {

    //************************* 提现记录 *************************

    private Context mContext;

    /**
     * Withdrawal records. Each supplies the amount, creation time, status and remark read in
     * `onBindViewHolder`.
     */
    private List<PutForwardApplyBean.ResultBean> resultBeans;

    // 提现记录
    public PutForwardApplyAdapter(Context mContext, List<PutForwardApplyBean.ResultBean> resultBeans) {
        this.mContext = mContext;
        this.resultBeans = resultBeans;
    }

    @NonNull
    @Override
    public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_put_forward_apply, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentHolder holder, final int position) {

        // A "+" is always prepended, whatever sign the amount carries.
        holder.tv_apply_price.setText("+"+resultBeans.get(position).getAmount());
        holder.tv_apply_time.setText(DateUtil.formatMMDD(resultBeans.get(position).getCreateTime().getTime()));// 提现申请时间

        // 提现记录列表是否审核（0 审批中、1 已完成、-1 未通过）
        final int status=resultBeans.get(position).getStatus();

        // Status 0 shows "审批中" in green and 1 shows "已完成" in grey, with the reason row hidden for
        // both. Status -1 shows "未通过" in orange with its remark. Any other value matches no
        // branch, so a recycled row keeps its previous label, colour and reason row.
        if(status==0){
            holder.tv_apply_status.setText("审批中");
            holder.tv_apply_status.setTextColor(Color.parseColor("#3ED68D"));
            // The reason row is hidden explicitly, because a recycled holder may come from a
            // rejected record.
            holder.line_apply_reason.setVisibility(View.GONE);
        }else if(status==1){
            holder.tv_apply_status.setText("已完成");
            holder.tv_apply_status.setTextColor(Color.parseColor("#999999"));
            holder.line_apply_reason.setVisibility(View.GONE);
        }else if(status==-1){
            holder.tv_apply_status.setText("未通过");
            // The reason text is written only on this branch. Other statuses leave stale text
            // behind, but it stays hidden with its row.
            holder.tv_apply_reason.setText(resultBeans.get(position).getRemark());
            holder.tv_apply_status.setTextColor(Color.parseColor("#FF9662"));
            holder.line_apply_reason.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return resultBeans.size();
    }

    /**
     * Holds the amount, time, status and reason views, plus the row that wraps the reason, looked
     * up once per created view.
     */
    static class ContentHolder extends RecyclerView.ViewHolder{

        TextView tv_apply_price,tv_apply_time,tv_apply_status,tv_apply_reason;
        LinearLayout line_apply_reason;

        ContentHolder(View itemView) {
            super(itemView);
            tv_apply_price=(TextView) itemView.findViewById(R.id.tv_apply_price);
            tv_apply_status=(TextView) itemView.findViewById(R.id.tv_apply_status);
            tv_apply_time=(TextView) itemView.findViewById(R.id.tv_apply_time);
            tv_apply_reason=(TextView) itemView.findViewById(R.id.tv_apply_reason);
            line_apply_reason=(LinearLayout) itemView.findViewById(R.id.line_apply_reason);
        }
    }

}
