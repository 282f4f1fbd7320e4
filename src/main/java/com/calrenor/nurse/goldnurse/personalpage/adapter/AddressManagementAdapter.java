/*
 * Shows a list of address records in a RecyclerView, one row per entry, and forwards taps on each
 * row's select icon, delete label and edit label to three callbacks supplied from outside.
 * onCreateViewHolder inflates the row layout, the ViewHolder looks up its four views once, and
 * onBindViewHolder fills them from the list entry at the bound position. The list is held by
 * reference, so rows show whatever the caller's list holds when they are next bound. All three
 * listeners must be set through their setters before a bound row can be tapped, because the click
 * handlers call them directly.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.AddressBean;

import java.util.List;

public class AddressManagementAdapter extends RecyclerView.Adapter<AddressManagementAdapter.ViewHolder> {


    private Context mContext;

    /**
     * Same list object the caller passed in; the adapter never copies it, so the caller must
     * notify the adapter after changing it.
     */
    private List<AddressBean.ResultBean> resultBeans;

    private onAddressClickListener onAddressClickListener;

    private onDelClickListener onDelClickListener;

    private onEditClickListener onEditClickListener;

    public interface onAddressClickListener {
        void onAddressClickListener(int position);
    }

    public interface onDelClickListener {
        void onItemClickListener(int position);
    }

    public interface onEditClickListener {
        void onItemClickListener(int position);
    }

    public AddressManagementAdapter(Context context, List<AddressBean.ResultBean> resultBeanList) {
        mContext = context;
        resultBeans = resultBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_address_list_item, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // The four parts are joined with no separator, so parts "A", "B", "C" and "12" show as
        // "ABC12".
        String strAddress = resultBeans.get(position).getProvince() + resultBeans.get(position).getCity() + resultBeans.get(position).getArea() + resultBeans.get(position).getDetailaddress();

        holder.tv_address.setText(strAddress);

        // A defaultAddress of 1 marks the default entry; any other value gets the unselected icon.
        // Both branches set the background, so a recycled row never keeps the icon of the entry it
        // showed before.
        if (resultBeans.get(position).getDefaultAddress() == 1) {
            holder.img_select_address.setBackgroundResource(R.drawable.img_address_select);
        } else {
            holder.img_select_address.setBackgroundResource(R.drawable.img_address_select_no);
        }

        // 点击选中
        holder.img_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound, not looked up at tap
                // time.
                onAddressClickListener.onAddressClickListener(position);
            }
        });

        // 点击删除
        holder.tv_address_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelClickListener.onItemClickListener(position);
            }
        });

        // 点击编辑
        holder.tv_address_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClickListener.onItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the live size of the list given to the constructor.
        return resultBeans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_address;

        public ImageView img_select_address;

        public TextView tv_address_edit;

        public TextView tv_address_del;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            img_select_address = (ImageView) itemView.findViewById(R.id.img_select_address);
            tv_address_edit = (TextView) itemView.findViewById(R.id.tv_address_edit);
            tv_address_del = (TextView) itemView.findViewById(R.id.tv_address_del);

        }
    }


    /**
     * Replaces any earlier listener. The click handlers read the field at tap time, so a new
     * listener also applies to rows already bound.
     */
    public void setonAddressClickListener(AddressManagementAdapter.onAddressClickListener itemClickListener) {
        this.onAddressClickListener = itemClickListener;
    }

    public void setonDelClickListener(AddressManagementAdapter.onDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    public void setonEditClickListener(AddressManagementAdapter.onEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

}
