/*
 * Binds a list of order entries to the rows of a list view, and reuses inflated rows through a
 * holder kept in each row's tag. For each row, getView reads the order, its first service entry
 * and its optional extra address data. From these it fills the title, patient, appointment time,
 * address, remarks, number, price, a type icon, a status text and an action button. Tapping the
 * phone icon passes that row's patient phone to the callback registered through setOnclickPhone.
 * Tapping the map icon opens OrderMapActivity with the row's address.
 */
package com.calrenor.nurse.goldnurse.orderpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.OrderListInfoBean;
import com.calrenor.nurse.goldnurse.orderpage.activity.OrderMapActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference with no copy made here, so each count and row read
     * sees whatever that list holds at the time of the call.
     */
    private List<OrderListInfoBean.ResultBean.ListBean> mList;
    private Context context;
    /**
     * An instance field rewritten on every getView call; after binding it holds the phone of the
     * last row bound, not of any particular row.
     */
    private String phone;
    private OrderAdapter.Onclick onclickPhone;

    /**
     * Receives the patient phone of the tapped row, or an empty string when that order has no
     * service entries.
     */
    public interface Onclick {
        void onclick(String phone);
    }


    public OrderAdapter(Context context, List<OrderListInfoBean.ResultBean.ListBean> resultBean) {
        this.mList = resultBean;
        this.context = context;
    }


    @Override
    public int getCount() {
        // Yields the list size; the conditional gives 0 only when the size is already 0.
        return mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty list gives null for any position; otherwise the position must lie inside the
        // list.
        return mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList.size() > 0 ? position : 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            // Inflated without attaching to a parent; the list view attaches the returned row
            // itself.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_order_list_item, null, false);
            holder = new ViewHolder();

            holder.img_left_order_type = view.findViewById(R.id.img_left_order_type);

            holder.tv_order_title = view.findViewById(R.id.tv_order_title);
            holder.tv_order_status = view.findViewById(R.id.tv_order_status);

            holder.tv_order_user_name = view.findViewById(R.id.tv_order_user_name);
            holder.tv_order_user_address = view.findViewById(R.id.tv_order_user_address);
            holder.tv_order_user_dataTime = view.findViewById(R.id.tv_order_user_dataTime);
            holder.tv_order_remarks = view.findViewById(R.id.tv_order_remarks);

            holder.tv_order_num = view.findViewById(R.id.tv_order_num);
            holder.tv_order_price = view.findViewById(R.id.tv_order_price);

            holder.img_order_phone = view.findViewById(R.id.img_order_phone);
            holder.img_order_map = view.findViewById(R.id.img_order_map);
            holder.home_order_robbing = view.findViewById(R.id.home_order_robbing);

            // The holder rides on the row, so a recycled row skips every findViewById lookup.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The goods title, then the order's getMsg text, then 次 are joined with no separator.
        holder.tv_order_title.setText(mList.get(position).getOrderGoods().getTitle() + mList.get(position).getMsg() + "次");
        // Only the first service entry is read; with none, the field is cleared so a recycled row
        // does not keep another order's name.
        if (mList.get(position).getOrderServiceList().size() > 0)
            holder.tv_order_user_name.setText(mList.get(position).getOrderServiceList().get(0).getPatientName());
        else
            holder.tv_order_user_name.setText("");
        // A new formatter is built on each bind and uses the device's default locale and time
        // zone.
        holder.tv_order_user_dataTime.setText("" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mList.get(position).getAppointmentTime().getTime()));

        // Remarks visibility is set in every branch because a recycled row may arrive still
        // showing the previous row's remarks.
        if (mList.get(position).getOrderOther() != null) {
            holder.tv_order_user_address.setText(mList.get(position).getOrderOther().getDetailAddress());
            if (TextUtils.isEmpty(mList.get(position).getOrderOther().getRemarks())) {
                holder.tv_order_remarks.setVisibility(View.GONE);
            } else {
                holder.tv_order_remarks.setVisibility(View.VISIBLE);
                holder.tv_order_remarks.setText(mList.get(position).getOrderOther().getRemarks());
            }
        } else {
            holder.tv_order_user_address.setText("");
            holder.tv_order_remarks.setVisibility(View.GONE);
        }
        holder.tv_order_num.setText(mList.get(position).getOrderNo());
        holder.tv_order_price.setText("￥" + mList.get(position).getOrderGoods().getPrice());

        // A null or empty expector id selects the qiang icon; any other value selects the pai
        // icon.
        if (TextUtils.isEmpty(mList.get(position).getExpectorId())) {
            holder.img_left_order_type.setBackgroundResource(R.drawable.img_order_type_qiang);
        } else {
            holder.img_left_order_type.setBackgroundResource(R.drawable.img_order_type_pai);
        }

        // Because phone is shared by all rows, its value must be copied into a local before the
        // listener is built.
        if (mList.get(position).getOrderServiceList().size() > 0)
            phone = mList.get(position).getOrderServiceList().get(0).getPatientPhone();
        else
            phone = "";
        // keep the phone of this row for its own click listener
        final String rowPhone = phone;
        holder.img_order_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnclickPhone must have been called before the first tap, since the callback
                // is invoked without a check.
                onclickPhone.onclick(rowPhone);
            }
        });

        holder.img_order_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is read through the captured position at tap time. Without extra address
                // data, the map screen starts with no extras.
                Intent intent = new Intent(context, OrderMapActivity.class);
                if (mList.get(position).getOrderOther() != null) {
                    intent.putExtra("Address", mList.get(position).getOrderOther().getAddress());
                    intent.putExtra("DetailAddress", mList.get(position).getOrderOther().getDetailAddress());
                }
                context.startActivity(intent);
            }
        });

        // The first service's schedule drives the status text and button. For 0 the button depends
        // on whether setoutTime is set. 1 and 3 have fixed states. Any other value changes neither
        // the text nor the button here. The button is disabled in every handled state. An order
        // without services shows neither a status nor a button text.
        if (mList.get(position).getOrderServiceList().size() > 0) {
            int schedule = mList.get(position).getOrderServiceList().get(0).getSchedule();
            //待服务 schedule=0？待开始服务：开始服务     //服务中 schedule=1      //已完成 schedule=3
            //待开始服务：待上门 setoutTime==null？马上出门：开始服务
            if (schedule == 0) {
                holder.tv_order_status.setText("待服务");
                holder.home_order_robbing.setEnabled(false);
                // A non-null setoutTime picks the filled button style with white text; null picks
                // the white style with text color #FF9662.
                if (mList.get(position).getOrderServiceList().get(0).getSetoutTime() != null) {
                    holder.home_order_robbing.setText("开始服务");
                    holder.home_order_robbing.setTextColor(Color.parseColor("#ffffff"));
                    holder.home_order_robbing.setBackgroundResource(R.drawable.bt_shape);
                } else {
                    holder.home_order_robbing.setText("马上出门");
                    holder.home_order_robbing.setTextColor(Color.parseColor("#FF9662"));
                    holder.home_order_robbing.setBackgroundResource(R.drawable.bt_shape_white);
                }
            } else if (schedule == 1) {
                holder.tv_order_status.setText("服务中");
                holder.home_order_robbing.setText("结束服务");
                holder.home_order_robbing.setTextColor(Color.parseColor("#FF9662"));
                holder.home_order_robbing.setBackgroundResource(R.drawable.bt_shape_white);
                holder.home_order_robbing.setEnabled(false);
            } else if (schedule == 3) {
                holder.home_order_robbing.setText("完成服务");
                holder.tv_order_status.setText("已完成");
                holder.home_order_robbing.setTextColor(Color.parseColor("#FF9662"));
                holder.home_order_robbing.setBackgroundResource(R.drawable.bt_shape_white);
                holder.home_order_robbing.setEnabled(false);
            }
        } else {
            holder.tv_order_status.setText("");
            holder.home_order_robbing.setText("");
        }
        return view;
    }

    /**
     * Rows bound earlier also use the new receiver, because their listeners read this field on
     * each tap.
     */
    public void setOnclickPhone(OrderAdapter.Onclick onclickPhone) {
        this.onclickPhone = onclickPhone;
    }

    /**
     * Holds one row's views, which are looked up once at inflation and reused on every later bind
     * of that row.
     */
    static class ViewHolder {
        public ImageView img_left_order_type;

        public TextView tv_order_title;
        public TextView tv_order_status;

        public TextView tv_order_user_name;
        public TextView tv_order_user_address;
        public TextView tv_order_user_dataTime;
        public TextView tv_order_remarks;

        public TextView tv_order_num;
        public TextView tv_order_price;

        public ImageView img_order_phone;
        public ImageView img_order_map;
        public TextView home_order_robbing;
    }
}
