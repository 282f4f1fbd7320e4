/*
 * RecyclerView adapter over time labels in which at most one cell is highlighted. A tap stores its
 * position, redraws every item so the old highlight clears, and then reports the position and
 * label to the optional listener.
 */
package com.calrenor.nurse.goldnurse.orderpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;

import java.util.List;

/**
 * 结束服务时间的时间格子，点中的一格高亮
 */
public class EndServiceTimeAdapter extends RecyclerView.Adapter<EndServiceTimeAdapter.ViewHolder> {

    private Context context;
    private List<String> mList;
    /**
     * -1 matches no adapter position, so nothing is highlighted until the first tap.
     */
    private int selectPosition = -1;
    private onItemClickListener onItemClickListener;

    public EndServiceTimeAdapter(Context context, List<String> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_end_service_time_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_end_service_time.setText(mList.get(position));
        // Both branches set color and background because holders are recycled; without the else a
        // reused view would keep a stale highlight.
        if (position == selectPosition) {
            holder.tv_end_service_time.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_end_service_time.setBackgroundResource(R.drawable.bt_shape);
        } else {
            holder.tv_end_service_time.setTextColor(Color.parseColor("#FF9662"));
            holder.tv_end_service_time.setBackgroundResource(R.drawable.bt_shape_white);
        }
        // The listener is set again on every bind, so the captured position stays right as long as
        // list changes are followed by a notify call.
        holder.tv_end_service_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition = position;
                // Rebinds every visible item, which clears the previous highlight and applies the
                // new one.
                notifyDataSetChanged();
                // The listener is optional; selection and highlight still update without it.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position, mList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called after selectPosition has changed, with the tapped index and its label.
     */
    public interface onItemClickListener {
        void onItemClickListener(int position, String time);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_end_service_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_end_service_time = (TextView) itemView.findViewById(R.id.tv_end_service_time);
        }
    }
}
