/*
 * Backs a ListView of service prices, one row per ResultBean with its visit count and its price.
 * getView inflates a row once and keeps its two TextViews in a ViewHolder stored as the view's
 * tag. On recycled rows it reads them back. It then writes the count followed by "次" and the price
 * after a "￥" sign.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.NewServiceDetailNumBean;

import java.util.List;

/**
 * 服务价格表：每行一个次数和对应的价格
 */
public class NewServiceDetailAdapter extends BaseAdapter {

    private Context context;
    private List<NewServiceDetailNumBean.ResultBean> list;

    public NewServiceDetailAdapter(Context context, List<NewServiceDetailNumBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_service_detail_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_detail_num = (TextView) convertView.findViewById(R.id.tv_detail_num);
            viewHolder.tv_detail_price = (TextView) convertView.findViewById(R.id.tv_detail_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Count and price are shown exactly as their values turn into text. No two-decimal
        // formatting happens here, so the price looks however its type prints.
        viewHolder.tv_detail_num.setText(list.get(position).getNum() + "次");
        viewHolder.tv_detail_price.setText("￥" + list.get(position).getPrice());
        return convertView;
    }

    class ViewHolder {
        TextView tv_detail_num;   //次数
        TextView tv_detail_price; //价格
    }
}
