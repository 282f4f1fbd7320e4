/*
 * Renders single currency log entries inside a month row of AngelCurrencyAdapter. Each bind picks
 * a type icon and title from the entry's operate code, shows or hides the remark, formats the date
 * through DateUtil, colors the amount by its sign and shows the order number. The list passed to
 * the constructor is read directly for every row and never copied.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.AngelLogDetailedBean;
import com.calrenor.nurse.goldnurse.util.DateUtil;

import java.util.List;

public class AngelCurrencyChildeAdapter extends RecyclerView.Adapter<AngelCurrencyChildeAdapter.ContentHolder> {

    private Context mContext;
    private List<AngelLogDetailedBean.ResultBean.AngelLogListBean> angelLogListBeans;

    public AngelCurrencyChildeAdapter(Context context, List<AngelLogDetailedBean.ResultBean.AngelLogListBean> angelLogListBeans) {
        mContext = context;
        this.angelLogListBeans = angelLogListBeans;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_angle_currency_content, viewGroup, false);
        return new ContentHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ContentHolder contentHolder, int position) {

        // Codes 1 to 8 each set an icon and a title, with some codes sharing an icon. A code
        // outside that range changes neither, so the views keep whatever a recycled row last
        // showed.
        switch (angelLogListBeans.get(position).getOperate()) {
            case 1:
                contentHolder.img_angel_type.setBackgroundResource(R.drawable.img_purse_order);
                contentHolder.tv_angel_title.setText("接单");
                break;
            case 2:
                contentHolder.img_angel_type.setBackgroundResource(R.drawable.img_angle_goumai);
                contentHolder.tv_angel_title.setText("收入");
                break;
            case 3:
                contentHolder.img_angel_type.setBackgroundResource(R.drawable.img_angle_goumai);
                contentHolder.tv_angel_title.setText("充值");
                break;
            case 4:
                contentHolder.img_angel_type.setBackgroundResource(R.drawable.img_angle_xitong);
                contentHolder.tv_angel_title.setText("系统调整");
                break;
            case 5:
                contentHolder.img_angel_type.setBackgroundResource(R.drawable.img_angle_dianzan);
                contentHolder.tv_angel_title.setText("好评");
                break;
            case 6:
                contentHolder.img_angel_type.setBackgroundResource(R.drawable.img_angle_tousu);
                contentHolder.tv_angel_title.setText("差评");
                break;
            case 7:
                contentHolder.img_angel_type.setBackgroundResource(R.drawable.img_angle_tousu);
                contentHolder.tv_angel_title.setText("投诉");
                break;
            case 8:
                contentHolder.img_angel_type.setBackgroundResource(R.drawable.img_angle_goumai);
                contentHolder.tv_angel_title.setText("消费");
                break;
        }

        // TextUtils.isEmpty treats null and "" alike, so both hide the remark line; otherwise the
        // remark is wrapped in brackets, e.g. "abc" shows as "[abc]".
        if (TextUtils.isEmpty(angelLogListBeans.get(position).getRemark())) {
            contentHolder.tv_angel_content.setVisibility(View.GONE);
        } else {
            contentHolder.tv_angel_content.setVisibility(View.VISIBLE);
            contentHolder.tv_angel_content.setText("[" + angelLogListBeans.get(position).getRemark() + "]");
        }

        contentHolder.tv_angel_time.setText(DateUtil.formatMMDD(angelLogListBeans.get(position).getCreateTime().getTime()));

        // The sign is read from the amount's text form: -5 contains "-" and shows as " -5" in red,
        // while 5 gets an explicit plus and shows as "+5" in dark grey.
        if (("" + angelLogListBeans.get(position).getAmount()).contains("-")) {
            contentHolder.tv_angel_price.setText(" " + angelLogListBeans.get(position).getAmount());
            contentHolder.tv_angel_price.setTextColor(Color.parseColor("#F43434"));
        } else {
            contentHolder.tv_angel_price.setText("+" + angelLogListBeans.get(position).getAmount());
            contentHolder.tv_angel_price.setTextColor(Color.parseColor("#333333"));
        }

        // Concatenating with an empty string turns the order number into text whatever its
        // declared type.
        contentHolder.tv_angel_orderno.setText(angelLogListBeans.get(position).getOrderNo() + "");
    }

    @Override
    public int getItemCount() {
        // The branch returns the list size when it is positive and 0 otherwise, which is the size
        // in every case.
        if (angelLogListBeans.size() > 0) {
            return angelLogListBeans.size();
        }
        return 0;
    }

    static class ContentHolder extends RecyclerView.ViewHolder {

        ImageView img_angel_type;

        TextView tv_angel_title;
        TextView tv_angel_content;
        TextView tv_angel_time;

        TextView tv_angel_price;

        TextView tv_angel_orderno;

        ContentHolder(View itemView) {
            super(itemView);

            img_angel_type = itemView.findViewById(R.id.img_angel_type);

            tv_angel_title = itemView.findViewById(R.id.tv_angel_title);
            tv_angel_content = itemView.findViewById(R.id.tv_angel_content);
            tv_angel_time = itemView.findViewById(R.id.tv_angel_time);

            tv_angel_price = itemView.findViewById(R.id.tv_angel_price);

            tv_angel_orderno = itemView.findViewById(R.id.tv_angel_orderno);

        }
    }
}
