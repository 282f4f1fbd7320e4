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

/**
 * 填写提交页面的服务次数价格列表适配器
 */
public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ViewHolder> {

    private Context mContenxt;
    /**
     * Holds one entered price per row as text, read back through getListString. afterTextChanged
     * writes by index, so an entry must already exist at that position.
     */
    List<String> prices = new ArrayList<>();

    private List<ServiceInfoBean.ResultBean.GradeBean.GoodsPriceBean> goodsPriceBean;

    // Provide a suitable constructor (depends on the kind of dataset)
    public PriceAdapter(Context context,List<ServiceInfoBean.ResultBean.GradeBean.GoodsPriceBean> goodsPriceBean) {
        this.mContenxt = context;
        this.goodsPriceBean = goodsPriceBean;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public PriceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_price_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder( @NonNull  ViewHolder holder, int position) {
        holder.tv_number.setText(goodsPriceBean.get(position).getServiceNumber()+"次");

        // The field is cleared before this bind's watcher is attached, so this watcher does not
        // see the reset; the watcher of this holder's earlier bind goes first, so it does not either.
        holder.et_price.removeTextChangedListener(holder.watcher);
        holder.et_price.setText("");
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = holder.et_price.getText().toString();
                prices.set(position, content.toString());

            }
        };
        holder.et_price.addTextChangedListener(holder.watcher);
        holder.et_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // While focused, the hint is stored in the tag and blanked. On focus loss it is
                // restored from the tag, which needs an earlier focus gain to have set it.
                EditText mEditText = (EditText) view;
                if (b) {
                    mEditText.setTag(mEditText.getHint().toString());
                    mEditText.setHint("");
                } else {
                    mEditText.setHint(mEditText.getTag().toString());
                }
            }
        });
        // The list grows to this row's position, so that later set(position, ...) calls have an
        // entry to replace even when rows bind out of order; the first bind records this row's
        // current text, and a row bound again shows the price kept for it.
        while (prices.size() <= position) {
            prices.add(null);
        }
        if (prices.get(position) != null) {
            holder.et_price.setText(prices.get(position));
        } else {
            prices.set(position, holder.et_price.getText().toString());
        }
        // The int casts drop any fraction from both ends of the suggested range, e.g. 99.9 shows
        // as ￥99.
        holder.tv_suggest.setText("(￥"+(int)goodsPriceBean.get(position).getPrice()+" ~ ￥"+(int) goodsPriceBean.get(position).getMaxPrice()+")");
    }



    public List<String> getListString() {
        return prices;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return goodsPriceBean.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_number;
        public EditText et_price;
        private TextView tv_suggest;
        private TextWatcher watcher;

        public ViewHolder(View v) {
            super(v);
            tv_number = v.findViewById(R.id.tv_number);
            et_price = v.findViewById(R.id.et_price);
            tv_suggest = v.findViewById(R.id.tv_suggest);
        }
    }


}
