/*
 * Binds push messages through BaseQuickAdapter. An unread marker shows for state 1. The message
 * text is the title followed by a "【系统消息】" prefix and the content. The creation time is formatted
 * as "yy-MM-dd HH:mm".
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.PushLogListBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的消息
 */

public class PersonalMessageAdapter extends BaseQuickAdapter<PushLogListBean.ResultBean, BaseViewHolder>{

    private Context mContext;

    public PersonalMessageAdapter(Context mContext, int layoutResId, @Nullable List<PushLogListBean.ResultBean> data) {
        super(layoutResId, data);
        this.mContext=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, PushLogListBean.ResultBean item) {

        // Only state 1 shows the orange dot. Every other state hides it, which also resets
        // recycled rows.
        if(item.getState()==1){
            helper.setVisible(R.id.tv_orange_circle,true);
        }else {
            helper.setVisible(R.id.tv_orange_circle,false);
        }

        // The content is parsed as HTML together with the prefix, so any markup inside the message
        // is interpreted rather than shown literally.
        Spanned spanned = Html.fromHtml(" <strong><font color=#00000>【系统消息】</font></strong> " + item.getContent());

        helper.setText(R.id.tv_message_info,item.getTitle()+spanned);

        // A new formatter is built on each bind, using the default locale and time zone, and is
        // given the value of `getCreateTime().getTime()`.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
        String time = format.format(item.getCreateTime().getTime());
        helper.setText(R.id.tv_message_time,time);
    }
}
