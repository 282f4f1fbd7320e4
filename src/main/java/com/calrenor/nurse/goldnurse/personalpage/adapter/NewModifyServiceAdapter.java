/*
 * Lists a service's price packages in a ListView, each row showing the package title and its
 * formatted price. Tapping a row's more area opens NewServiceDetailActivity with that package's
 * price, title and part id as extras.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.NewServiceDetailListPriceBean;
import com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice.NewServiceDetailActivity;
import com.calrenor.nurse.goldnurse.util.DecimalFormatUtil;

import java.util.List;

public class NewModifyServiceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds only the holder of the most recent getView call, which overwrites it each time.
	 */
	private ViewHolder viewHolder;
	private List<NewServiceDetailListPriceBean.ResultBean> list;

	public NewModifyServiceAdapter(Context context,List<NewServiceDetailListPriceBean.ResultBean> list) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is created on each call but kept only for a new row; for a recycled row it
		// is replaced by the one stored in the view tag.
		viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_modify_service_item, null);

			viewHolder.tv_taocan_title = (TextView) convertView.findViewById(R.id.tv_taocan_title);
			viewHolder.tv_tancan_price=convertView.findViewById(R.id.tv_tancan_price);
			viewHolder.line_more=convertView.findViewById(R.id.line_more);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_taocan_title.setText((list.get(position).getTitle()));
		// The price goes through DecimalFormatUtil and is prefixed with the yuan sign.
		viewHolder.tv_tancan_price.setText("￥"+ DecimalFormatUtil.toFormat(list.get(position).getPrice()));
		// The listener is replaced on every bind and captures this call's position, so a recycled
		// row opens the package it now shows.
		viewHolder.line_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent =new Intent(context,NewServiceDetailActivity.class);
				// The price is sent as a string by appending an empty string, while title and part
				// id keep the types the bean returns.
				intent.putExtra("price",list.get(position).getPrice()+"");
				intent.putExtra("title",list.get(position).getTitle());
				intent.putExtra("pricePartId",list.get(position).getPricePartId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView tv_taocan_title; //标题
		LinearLayout line_more;
		TextView tv_tancan_price;//套餐价格
	}

}
