/*
 * Lists one grade's priced services in a RecyclerView; each row shows a service count, an editable
 * price and its suggested range. prices is kept parallel to the rows by position. onBindViewHolder
 * seeds it, a per-holder TextWatcher keeps it current as the user types, and getListString hands
 * the same list to the caller. Each holder keeps its watcher so that the next bind can detach it
 * before reusing the EditText.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.ServiceInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ModifyServicePriceAdapter extends RecyclerView.Adapter<ModifyServicePriceAdapter.ViewHolder> {

    /**
     * Only read here; its order defines the positions that index into prices.
     */
    private List<ServiceInfoBean.ResultBean.GradeBean.GoodsPriceBean> goodsPriceBean;
    /**
     * An entry is recorded at a row's position the first time it binds, and its watcher then
     * overwrites it there.
     */
    List<String> prices = new ArrayList<>();
    private Context mContenxt;

    public ModifyServicePriceAdapter(Context mContenxt, List<ServiceInfoBean.ResultBean.GradeBean.GoodsPriceBean> goodsPriceBean) {
        this.mContenxt = mContenxt;
        this.goodsPriceBean = goodsPriceBean;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_price_list_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.tv_number.setText(goodsPriceBean.get(position).getServiceNumber()+"次");
        // The watcher of this holder's earlier bind goes first, so it writes no other row's price.
        holder.et_price.removeTextChangedListener(holder.watcher);
        // Shows pnPrice when it differs from price and price otherwise, truncated to int, e.g. a
        // pnPrice of 120.5 shows 120.
        if(goodsPriceBean.get(position).getPnPrice() ==  goodsPriceBean.get(position).getPrice()){
            holder.et_price.setText(""+(int)goodsPriceBean.get(position).getPrice());
        }else{
            holder.et_price.setText(""+(int)goodsPriceBean.get(position).getPnPrice());
        }
        // Captures this bind's position, so edits are stored at the row's index as it was bound.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String strPrice = holder.et_price.getText().toString();
                // Never runs before the list is grown below, because the setText calls made before
                // this watcher is attached do not trigger it.
                prices.set(position,strPrice);
            }
        };
        holder.et_price.addTextChangedListener(holder.watcher);

        // A row bound again shows the price kept for it; rows may bind out of order.
        while (prices.size() <= position) {
            prices.add(null);
        }
        if (prices.get(position) != null) {
            // This setText fires the new watcher, which stores the same text back at this
            // position.
            holder.et_price.setText(prices.get(position));
        } else {
            // Without this, a row that is never edited would stay null and getListString would
            // carry no price for it.
            prices.set(position, holder.et_price.getText().toString());
        }
        holder.tv_suggest.setText("(￥"+(int)goodsPriceBean.get(position).getPrice()+" ~ ￥"+(int)goodsPriceBean.get(position).getMaxPrice()+")");
    }

    public List<String> getListString(){
        // Returns the live list, not a copy. Rows that were never bound are null or absent.
        return prices;
    }

    @Override
    public int getItemCount() {
        return goodsPriceBean.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_number;
        public EditText et_price;
        private TextView tv_suggest;
        /**
         * The watcher from this holder's last bind, kept so onBindViewHolder can remove it.
         */
        private TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_number = (TextView)itemView.findViewById(R.id.tv_number);
            et_price = (EditText)itemView.findViewById(R.id.et_price);
            tv_suggest = (TextView)itemView.findViewById(R.id.tv_suggest);
        }
    }
}
