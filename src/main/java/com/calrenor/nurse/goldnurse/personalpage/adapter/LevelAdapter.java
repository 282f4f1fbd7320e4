/*
 * Shows grade levels in a RecyclerView, one label per grade. The row at blackPosition is drawn in
 * black bold text and all others in gray regular text. A tap on a label reports its position
 * through OnLevelClickListener. setTextBlackPosition only stores the index, so rows change style
 * only after the adapter is refreshed and they are rebound.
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
import com.calrenor.nurse.goldnurse.model.ServiceInfoBean;

import java.util.List;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

    private List<ServiceInfoBean.ResultBean.GradeBean> gradeBeen;
    private Context mContenxt;
    /**
     * Starts at 0, so the first grade is highlighted until the index is changed.
     */
    private int blackPosition=0 ;
    private OnLevelClickListener onLevelClickListener;

    public LevelAdapter(Context mContenxt, List<ServiceInfoBean.ResultBean.GradeBean> gradeBeen) {
        this.mContenxt = mContenxt;
        this.gradeBeen = gradeBeen;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_level_list_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Grades 0, 1 and 2 map to three labels; any other grade sets no text on this holder.
        switch (gradeBeen.get(position).getGrade()){
            case 0:
                holder.tv_level_text.setText("初级");
                break;
            case 1:
                holder.tv_level_text.setText("中级");
                break;
            case 2:
                holder.tv_level_text.setText("高级");
                break;
        }
        // Both branches set both color and boldness because holders are reused across positions.
        if (blackPosition==position){
            holder.tv_level_text.setTextColor(mContenxt.getResources().getColor(R.color.black));
            holder.tv_level_text.getPaint().setFakeBoldText(true);

        }else{
            holder.tv_level_text.setTextColor(mContenxt.getResources().getColor(R.color.gray));
            holder.tv_level_text.getPaint().setFakeBoldText(false);
        }

        holder.tv_level_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws NullPointerException if no listener was set, so setOnLevelClickListener
                // must come before the first tap. The position reported is the one captured when
                // this row was last bound.
                onLevelClickListener.checkLevel(position);
            }
        });
    }

    public void setTextBlackPosition(int position){
        this.blackPosition = position;
    }

    @Override
    public int getItemCount() {
        return gradeBeen.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_level_text;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_level_text = (TextView)itemView.findViewById(R.id.tv_level_text);
        }
    }

    public void setOnLevelClickListener(OnLevelClickListener l){
        this.onLevelClickListener = l;
    }

    public interface OnLevelClickListener{
        void checkLevel(int position);
    }
}
