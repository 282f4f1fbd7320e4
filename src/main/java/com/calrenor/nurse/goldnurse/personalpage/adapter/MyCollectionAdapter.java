/*
 * Binds a list of collected items to ListView rows that have an optional selection checkbox and
 * one of two layouts, picked by how many comma-separated image addresses an item carries. The
 * checkbox visibility flag and the position-to-checked map are static, so every instance and any
 * outside caller share them, and the constructor replaces the map with an empty one. getView reads
 * both on every bind, so callers set isVisible and fill the map, for example with setChecked,
 * before the list redraws.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.CollectionBean;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;

    private List<CollectionBean.ResultBean.ListBean> mData;

    /**
     * Shared switch read in getView: true shows the checkbox on every row, false removes it from
     * the layout with GONE.
     */
    public static boolean isVisible;

    /**
     * Checked state keyed by row position; getView unboxes the entry for each position it binds,
     * so an entry must exist for every position shown.
     */
    public static Map<Integer, Boolean> map;

    public MyCollectionAdapter(Context context, List<CollectionBean.ResultBean.ListBean> mData) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mData = mData;
        map = new HashMap<>();
    }

    /**
     * Puts false for positions 0 through position - 1, so the argument acts as a count: with 3 it
     * clears entries 0, 1 and 2, and with 0 or less it does nothing. Entries at or beyond that
     * count keep their values.
     */
    public static void setChecked(int position) {
        for (int i = 0; i < position; i++) {
            map.put(i, false);
        }
    }


    public int getCount() {

        return mData.size();
    }


    public Object getItem(int position) {

        return mData.get(position);
    }


    public long getItemId(int position) {

        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the view tag set below.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = mInflater.inflate(
                    R.layout.adapter_my_colletion, null);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox);

            holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
            holder.tvTitle1 = (TextView) convertView.findViewById(R.id.tv_title1);
            holder.tvTime1 = (TextView) convertView.findViewById(R.id.tv_time1);
            holder.tvSource1 = (TextView) convertView.findViewById(R.id.tv_source1);
            holder.llTotal1 = (RelativeLayout) convertView.findViewById(R.id.ll_total1);
            holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tv_title2);
            holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
            holder.img4 = (ImageView) convertView.findViewById(R.id.img4);
            holder.llImgs = (LinearLayout) convertView.findViewById(R.id.ll_imgs);
            holder.tvTime2 = (TextView) convertView.findViewById(R.id.tv_time2);
            holder.tvSource2 = (TextView) convertView.findViewById(R.id.tv_source2);
            holder.llTotal2 = (LinearLayout) convertView.findViewById(R.id.ll_total2);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isVisible) {
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {

            holder.checkBox.setVisibility(View.GONE);
        }

        holder.checkBox.setChecked(map.get(position));

        String images = mData.get(position).getImage();
        // Images are counted by splitting on commas: a value with no comma gives one part and uses
        // the single-image layout, exactly three parts fill the three-image strip, and any other
        // count, such as 2 or 4, uses the second layout with its image strip hidden and no image
        // loaded.
        String[] image = images.split(",");
        if (image.length == 1) {
            holder.llTotal1.setVisibility(View.VISIBLE);
            holder.llTotal2.setVisibility(View.GONE);
            // The whole string is passed here, which equals the only part when the split gives one
            // element.
            GlideLoadUtils.getInstance().glideLoad(mContext,images, holder.img1);
            holder.tvTitle1.setText(mData.get(position).getTitle());
            // The creation time is rendered with the year-month-day pattern, and a new formatter
            // is built on each bind.
            holder.tvTime1.setText(new SimpleDateFormat("yyyy-MM-dd").format(mData.get(position).getCreate_time().getTime()));
            holder.tvSource1.setText(mData.get(position).getSource());
        } else if (image.length == 3) {
            // Every branch sets both layouts because a recycled row may come from an item that
            // used the other one; the image strip is shown again here since the last branch hides
            // it.
            holder.llTotal2.setVisibility(View.VISIBLE);
            holder.llImgs.setVisibility(View.VISIBLE);
            holder.llTotal1.setVisibility(View.GONE);
            GlideLoadUtils.getInstance().glideLoad(mContext,image[0], holder.img2);
            GlideLoadUtils.getInstance().glideLoad(mContext,image[1], holder.img3);
            GlideLoadUtils.getInstance().glideLoad(mContext,image[2], holder.img4);
            holder.tvTitle2.setText(mData.get(position).getTitle());
            holder.tvTime2.setText(new SimpleDateFormat("yyyy-MM-dd").format(mData.get(position).getCreate_time().getTime()));
            holder.tvSource2.setText(mData.get(position).getSource());
        }else {
            holder.llTotal2.setVisibility(View.VISIBLE);
            holder.llTotal1.setVisibility(View.GONE);
            holder.llImgs.setVisibility(View.GONE);
            holder.tvTitle2.setText(mData.get(position).getTitle());
            holder.tvTime2.setText(new SimpleDateFormat("yyyy-MM-dd").format(mData.get(position).getCreate_time().getTime()));
            holder.tvSource2.setText(mData.get(position).getSource());
        }

        return convertView;
    }


    public static class ViewHolder {
        public CheckBox checkBox;
        public ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        public TextView tvTitle1;
        TextView tvTitle2;
        TextView tvTime1;
        TextView tvTime2;
        TextView tvSource1;
        TextView tvSource2;
        RelativeLayout llTotal1;
        LinearLayout llImgs;
        LinearLayout llTotal2;
    }
}
