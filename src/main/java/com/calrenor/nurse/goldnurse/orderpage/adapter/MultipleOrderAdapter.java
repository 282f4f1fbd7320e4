/*
 * Fills a ListView with one row per completed service of a multi-visit order. Each row shows the
 * order's goods title with the visit number, and that row's patient name and masked phone. The
 * list and the order bean are kept as passed in, so the caller must keep them in step. getView
 * reads the title from the order bean for every row.
 */
package com.calrenor.nurse.goldnurse.orderpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.HomeOrderInfoBean;
import com.calrenor.nurse.goldnurse.util.IsMobileNumber;

import java.util.List;

/**
 * 多次订单中已完成的每一次服务
 */
public class MultipleOrderAdapter extends BaseAdapter {

    private Context context;
    private List<HomeOrderInfoBean.ResultBean.OrderServiceListBean> mList;
    private HomeOrderInfoBean orderGoodsBean;

    public MultipleOrderAdapter(Context context, List<HomeOrderInfoBean.ResultBean.OrderServiceListBean> mList, HomeOrderInfoBean orderGoodsBean) {
        this.context = context;
        this.mList = mList;
        this.orderGoodsBean = orderGoodsBean;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating with attachToRoot false applies the item's layout params without adding
            // the row to the parent. The holder stored as the tag lets recycled rows skip the
            // findViewById calls.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_multiple_order_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_multiple_order_title = (TextView) view.findViewById(R.id.tv_multiple_order_title);
            holder.tv_multiple_order_patient = (TextView) view.findViewById(R.id.tv_multiple_order_patient);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HomeOrderInfoBean.ResultBean.OrderServiceListBean bean = mList.get(position);
        // Position is 0-based, so the first row reads "<title> 第1次" and the third "<title> 第3次".
        // The title part is the same on every row.
        holder.tv_multiple_order_title.setText(orderGoodsBean.getResult().getOrderGoods().getTitle() + " 第" + (position + 1) + "次");
        // Two spaces separate the name from the phone, and a phone shorter than 11 characters is
        // shown unmasked.
        holder.tv_multiple_order_patient.setText(bean.getPatientName() + "  " + IsMobileNumber.subPhone(bean.getPatientPhone()));
        return view;
    }

    static class ViewHolder {
        TextView tv_multiple_order_title;
        TextView tv_multiple_order_patient;
    }
}
