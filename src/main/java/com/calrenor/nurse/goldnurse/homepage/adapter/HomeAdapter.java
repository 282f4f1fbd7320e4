/*
 * Binds a list of order beans into list rows, reusing inflated rows through a ViewHolder kept in
 * each view's tag. getView fills in the title, price, address, formatted appointment time and
 * remark. It then picks which status badge or grab button to show from the order's expector id and
 * isJd flag. The grab button opens HomeOrderInfoActivity for that row's order.
 */
package com.calrenor.nurse.goldnurse.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.homepage.activity.HomeOrderInfoActivity;
import com.calrenor.nurse.goldnurse.model.MainInfoBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Stored as given, not copied. Every accessor and click handler reads this list at the moment
     * it runs.
     */
    private List<MainInfoBean.ResultBean.OrderBean> mList;

    public HomeAdapter(Context mContext, List<MainInfoBean.ResultBean.OrderBean> mList) {
        mInflater = LayoutInflater.from(mContext);
        this.context = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Equals mList.size(), so an empty list yields 0 rows.
        return mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.size() > 0 ? mList.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return mList.size() > 0 ? i : 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means there is no row to recycle, so a new one is inflated and its children
        // are looked up once. Recycled rows get their holder back from the tag, which avoids
        // repeated findViewById calls.
        if (view == null) {
            // Inflated without a parent, so the item layout's root layout params are not resolved
            // against the list.
            view = mInflater.inflate(R.layout.adapter_home_list_item, null, false);
            holder = new ViewHolder();
            view.setTag(holder);
            holder.home_order_title = (TextView) view.findViewById(R.id.home_order_title);
            holder.home_order_price = (TextView) view.findViewById(R.id.home_order_price);
            holder.home_order_address = (TextView) view.findViewById(R.id.home_order_address);
            holder.home_order_dataTime = (TextView) view.findViewById(R.id.home_order_dataTime);
            holder.home_order_remarks = (TextView) view.findViewById(R.id.home_order_remarks);
            holder.img_home_order_remarks = (ImageView) view.findViewById(R.id.img_home_order_remarks);
            holder.home_order_type = (TextView) view.findViewById(R.id.home_order_type);
            holder.home_order_robbing = (TextView) view.findViewById(R.id.home_order_robbing);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.home_order_title.setText(mList.get(position).getOg_title());
        holder.home_order_price.setText("￥" + mList.get(position).getOg_price());
        holder.home_order_address.setText(mList.get(position).getOo_address());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd- HH:mm");
        String data = format.format(mList.get(position).getAppointment_time().getTime());

        holder.home_order_dataTime.setText(data);

        // Three row states: no expector id and isJd 1 shows the yiqiangyue badge; no expector id
        // with any other isJd shows the grab button; a non-empty expector id shows the zhipaidan
        // badge. Every branch sets both views' visibility because a recycled row may still carry
        // the previous order's state.
        if (TextUtils.isEmpty(mList.get(position).getExpector_id())) {
            if (mList.get(position).getIsJd() == 1) {
                holder.home_order_type.setBackgroundResource(R.drawable.yiqiangyue);
                holder.home_order_type.setVisibility(View.VISIBLE);
                holder.home_order_robbing.setVisibility(View.GONE);
            } else {
                holder.home_order_type.setVisibility(View.GONE);
                holder.home_order_robbing.setVisibility(View.VISIBLE);
            }
        } else {
            holder.home_order_type.setBackgroundResource(R.drawable.zhipaidan);
            holder.home_order_type.setVisibility(View.VISIBLE);
            holder.home_order_robbing.setVisibility(View.GONE);
        }
        // A fresh listener is attached on every bind, so a recycled row opens the order at its
        // current position rather than the one it was first built for.
        holder.home_order_robbing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HomeOrderInfoActivity.class);
                intent.putExtra("orderId", mList.get(position).getOrder_id());
                intent.putExtra("orderGoodsId", mList.get(position).getOg_goods_id());
                context.startActivity(intent);
            }
        });

        // A null or empty remark shows the placeholder 无 instead of leaving the field blank.
        if (TextUtils.isEmpty(mList.get(position).getOg_remark())) {
            holder.home_order_remarks.setText("无");
        } else {
            holder.home_order_remarks.setText(mList.get(position).getOg_remark());
        }

        return view;
    }

    static class ViewHolder {
        TextView home_order_title;
        TextView home_order_price;
        TextView home_order_address;
        TextView home_order_dataTime;
        TextView home_order_remarks;
        TextView home_order_robbing;
        TextView home_order_type;
        ImageView img_home_order_remarks;
    }
}
