/*
 * Fills a ListView from one of two lists through one shared row layout. getCount, getItem and
 * getView all read the static mode to decide which list to index. Because mode is static, every
 * instance shares it, and it must not change between the list asking for the count and binding
 * rows, or positions index the wrong list. Only the list for the active mode is read; the other is
 * not touched.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.GoodsShareInfo;
import com.calrenor.nurse.goldnurse.model.GoodsShareOrderStatusInfo;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.util.List;

/**
 * Has two modes, chosen by the static field mode. In mode 1 it shows goods from mData with browse,
 * share and sales counts. In mode 2 it shows orders from list with a settlement status.
 */
public class MineGoodsShareAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GoodsShareInfo.ResultBean.ListBean> mData;
    private List<GoodsShareOrderStatusInfo.ResultBean> list;
    private Context context;
    /**
     * Shared by all instances. getCount and getItem treat every value other than 1 as selecting
     * the order list.
     */
    public static int mode = 1;

    public MineGoodsShareAdapter(Context context, List<GoodsShareInfo.ResultBean.ListBean> mData, List<GoodsShareOrderStatusInfo.ResultBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = mData;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // E.g. mode 2 with 3 orders and 10 goods reports 3 rows.
        return mode==1?mData.size():list.size();
    }

    @Override
    public Object getItem(int position) {
        return mode==1?mData.get(position):list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the backing list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder is created and tagged only on inflation; recycled views bring their
            // holder back through getTag.
            convertView = mInflater.inflate(R.layout.adapter_goods_share, null);
            convertView.setTag(holder);
            holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvEarn = (TextView) convertView.findViewById(R.id.tv_earn);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.llLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
            holder.tvBrowse = (TextView) convertView.findViewById(R.id.tv_browse);
            holder.tvShares = (TextView) convertView.findViewById(R.id.tv_shares);
            holder.tvSales = (TextView) convertView.findViewById(R.id.tv_sales);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //记得设置控件的显示内容
        if (mode == 1) {
            holder.tvTitle.setText(mData.get(position).getTitle());
            // Price and profit are appended as they print, e.g. a price printing as 25.5 shows as
            // ￥25.5.
            holder.tvPrice.setText("￥" + mData.get(position).getPrice());
            holder.tvEarn.setText("可赚： ￥" + mData.get(position).getProfit());
            GlideLoadUtils.getInstance().glideLoad(context, mData.get(position).getUrl(), holder.imgGoods);
            // Concatenating with "" turns each count into a string, keeping it away from
            // setText(int), which expects a resource id.
            holder.tvBrowse.setText(""+mData.get(position).getBrowser());
            holder.tvShares.setText(""+mData.get(position).getShareNumber());
            holder.tvSales.setText(""+mData.get(position).getCount());
            holder.tvContent.setText(mData.get(position).getSubTitle());
            holder.llLayout.setVisibility(View.VISIBLE);
            holder.tvStatus.setVisibility(View.GONE);
        } else if (mode == 2) {
            holder.tvTitle.setText(list.get(position).getTitle());
            holder.tvPrice.setText("￥" + list.get(position).getPrice());
            holder.tvEarn.setText("可赚： ￥" + list.get(position).getProfit());
            GlideLoadUtils.getInstance().glideLoad(context, list.get(position).getUrl(), holder.imgGoods);
            holder.llLayout.setVisibility(View.GONE);
            holder.tvStatus.setVisibility(View.VISIBLE);
            int status = list.get(position).getStatus();
            // Statuses 0 and 1 share the pending-settlement label, -2 shows returned and 2 shows
            // settled. Any other code sets no status text.
            if(status == 0){
                holder.tvStatus.setText("待结算");
            }else if(status==1){
                holder.tvStatus.setText("待结算");
            }else if(status==-2){
                holder.tvStatus.setText("已退货");
            }else if(status==2){
                holder.tvStatus.setText("已结算");
            }

        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imgGoods;
        TextView tvTitle;
        TextView tvContent;
        TextView tvPrice;
        TextView tvEarn;
        TextView tvStatus;
        LinearLayout llLayout;
        TextView tvBrowse;
        TextView tvShares;
        TextView tvSales;
    }
}
