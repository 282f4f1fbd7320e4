/*
 * Feeds an ExpandableListView with month headers and order income rows. `groups` holds month
 * numbers. Each group gets the same `mItems` list as its children, because the child methods
 * ignore `groupPosition`. Header and child views cache their lookups in holder objects stored as
 * view tags. The first child row also shows the running totals.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.util.List;
import java.util.Map;

/**
 * 本月收入明细
 */
public class OrderStatisticsAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Month numbers, one per group. The value at index 0 is never displayed, because group 0 is
     * always labelled "本月".
     */
    private List<Integer> groups;
    /**
     * Each map supplies the keys `getChildView` reads: "url", "title", "price", "serviceTime" and
     * "createTime". The entry at index 0 must also carry "totalPrice" and "division" for the
     * summary block.
     */
    private List<Map<String,String>> mItems;

    public OrderStatisticsAdapter(Context mContext, List<Integer> groups, List<Map<String,String>> mItems) {
        this.mContext = mContext;
        this.groups = groups;
        this.mItems = mItems;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports the full size of `mItems`, so expanding any month lists the same
        // rows.
        return mItems.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);//返回组的正名
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mItems.get(childPosition);//放回子级数据
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;//返回组索引
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;//返回子视图id
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {//返回组视图
        GroupHold holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_statistics_group, null);
            holder = new GroupHold();
            holder.tvGroup = convertView.findViewById(R.id.tv_group);
            holder.imgIcon = convertView.findViewById(R.id.img_icon);
            // The holder rides on the view's tag, so a recycled `convertView` skips the
            // `findViewById` lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (GroupHold) convertView.getTag();
        }
        // The icon is set on every bind, because a recycled header may still show the other state.
        if (isExpanded) {
            holder.imgIcon.setImageResource(R.drawable.order_statistics_open);//展开的时候图片设置一个方向
        } else {
            holder.imgIcon.setImageResource(R.drawable.order_statistics_closed);//没有展开的时候图片设置一个方向
        }
        // Position 0 is labelled "本月" whatever month number it stores.
        if (groupPosition==0){
            holder.tvGroup.setText("本月");
        }else {
            // Single-digit months are zero-padded: 3 becomes "03月", while 11 stays "11月". The
            // Integer is unboxed for the comparison, so a null entry throws a
            // NullPointerException.
            if (groups.get(groupPosition) < 10) {
                String s = "0" + String.valueOf(groups.get(groupPosition)) + "月";
                holder.tvGroup.setText(s);
            } else {
                String s = String.valueOf(groups.get(groupPosition)) + "月";
                holder.tvGroup.setText(s);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {//返回子视图
        ChildHold holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_statistics_child, null);
            holder = new ChildHold();
            holder.llStatistics = convertView.findViewById(R.id.ll_statistics);
            holder.tvCumulativeIncome = convertView.findViewById(R.id.tv_cumulative_income);
            holder.tvAccumulativeDivision = convertView.findViewById(R.id.tv_accumulative_division);
            holder.imgHeader = convertView.findViewById(R.id.img_header);
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.tvMoney = convertView.findViewById(R.id.tv_money);
            holder.tvServiceTime = convertView.findViewById(R.id.tv_service_time);
            holder.tvOrderTime = convertView.findViewById(R.id.tv_order_time);
            convertView.setTag(holder);
        } else {
            holder = (ChildHold) convertView.getTag();
        }
        // Only the first row shows the summary block. Other rows set it to GONE explicitly,
        // because a recycled row may have been the first.
        if (childPosition==0){
            holder.llStatistics.setVisibility(View.VISIBLE);
            // String concatenation prints a missing key as "¥ null" rather than failing.
            holder.tvCumulativeIncome.setText("¥ " + mItems.get(childPosition).get("totalPrice"));
            holder.tvAccumulativeDivision.setText("¥ " + mItems.get(childPosition).get("division"));
        }else {
            holder.llStatistics.setVisibility(View.GONE);
        }
        // `String.valueOf` turns a missing "url" into the text "null" before it reaches the image
        // loader.
        GlideLoadUtils.getInstance().glideLoad(mContext, String.valueOf(mItems.get(childPosition).get("url")), holder.imgHeader);
        holder.tvTitle.setText(String.valueOf(mItems.get(childPosition).get("title")));
        holder.tvMoney.setText("¥ " + mItems.get(childPosition).get("price"));
        // The empty-string prefix forces string conversion, so a missing time shows as "null".
        holder.tvServiceTime.setText("" + mItems.get(childPosition).get("serviceTime"));
        holder.tvOrderTime.setText("" + mItems.get(childPosition).get("createTime"));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the header's label and arrow icon between binds of a recycled header view.
     */
    static class GroupHold{
        TextView tvGroup;
        ImageView imgIcon;
    }

    /**
     * Holds every view of a child row, including the summary block that only the first row makes
     * visible.
     */
    static class ChildHold{
        LinearLayout llStatistics;
        TextView tvCumulativeIncome;
        TextView tvAccumulativeDivision;
        ImageView imgHeader;
        TextView tvTitle;
        TextView tvMoney;
        TextView tvServiceTime;
        TextView tvOrderTime;
    }
}
