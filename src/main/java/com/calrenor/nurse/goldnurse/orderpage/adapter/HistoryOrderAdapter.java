/*
 * ListView adapter that turns each order into one row of title, time, address, order number,
 * price, patient name and status. getView recycles rows through a ViewHolder kept in the view tag,
 * and takes the name and status from the first entry of the order's service list.
 */
package com.calrenor.nurse.goldnurse.orderpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.OrderListInfoBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 历史订单列表
 */
public class HistoryOrderAdapter extends BaseAdapter {

    private Context context;
    private List<OrderListInfoBean.ResultBean.ListBean> mList;

    public HistoryOrderAdapter(Context context, List<OrderListInfoBean.ResultBean.ListBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its seven views
        // looked up once; a recycled row gets its holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_history_order_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_history_order_title = (TextView) view.findViewById(R.id.tv_history_order_title);
            holder.tv_history_order_status = (TextView) view.findViewById(R.id.tv_history_order_status);
            holder.tv_history_order_name = (TextView) view.findViewById(R.id.tv_history_order_name);
            holder.tv_history_order_time = (TextView) view.findViewById(R.id.tv_history_order_time);
            holder.tv_history_order_address = (TextView) view.findViewById(R.id.tv_history_order_address);
            holder.tv_history_order_num = (TextView) view.findViewById(R.id.tv_history_order_num);
            holder.tv_history_order_price = (TextView) view.findViewById(R.id.tv_history_order_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OrderListInfoBean.ResultBean.ListBean bean = mList.get(position);
        // The goods title is followed directly by getMsg() and the suffix; e.g. title "Injection"
        // and msg "3" give "Injection3次".
        holder.tv_history_order_title.setText(bean.getOrderGoods().getTitle() + bean.getMsg() + "次");
        // format(Object) accepts the value from getTime() as a Date or as a Number of epoch
        // milliseconds, and renders it in the device's default time zone.
        holder.tv_history_order_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(bean.getAppointmentTime().getTime()));
        // A null orderOther shows an empty address instead of throwing.
        holder.tv_history_order_address.setText(bean.getOrderOther() == null ? "" : bean.getOrderOther().getDetailAddress());
        holder.tv_history_order_num.setText("订单号：" + bean.getOrderNo());
        holder.tv_history_order_price.setText("￥" + bean.getOrderGoods().getPrice());

        // Cleared first because rows are recycled; an order with no services or an unlisted
        // schedule would otherwise show the previous row's name and status.
        holder.tv_history_order_name.setText("");
        holder.tv_history_order_status.setText("");
        // The service list must be non-null; an empty one leaves name and status blank.
        if (bean.getOrderServiceList().size() > 0) {
            holder.tv_history_order_name.setText(bean.getOrderServiceList().get(0).getPatientName());
            //待服务 schedule=0   服务中 schedule=1   已完成 schedule=3
            int schedule = bean.getOrderServiceList().get(0).getSchedule();
            // Only schedules 0, 1 and 3 have labels; any other value, such as 2, leaves the status
            // blank.
            if (schedule == 0) {
                holder.tv_history_order_status.setText("待服务");
            } else if (schedule == 1) {
                holder.tv_history_order_status.setText("服务中");
            } else if (schedule == 3) {
                holder.tv_history_order_status.setText("已完成");
            }
        }
        return view;
    }

    static class ViewHolder {
        TextView tv_history_order_title;
        TextView tv_history_order_status;
        TextView tv_history_order_name;
        TextView tv_history_order_time;
        TextView tv_history_order_address;
        TextView tv_history_order_num;
        TextView tv_history_order_price;
    }
}
