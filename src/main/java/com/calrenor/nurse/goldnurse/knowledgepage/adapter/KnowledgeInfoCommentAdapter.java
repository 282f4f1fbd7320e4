/*
 * Fills each comment row with the commenter's name, the creation day, the comment text and a
 * circular avatar. The avatar is loaded through the shared Glide helper, using the context passed
 * to the constructor.
 */
package com.calrenor.nurse.goldnurse.knowledgepage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.KnowledgeCommentBean;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class KnowledgeInfoCommentAdapter extends BaseQuickAdapter<KnowledgeCommentBean.ResultBean.EvaluationBean.ListBean, BaseViewHolder> {
    private Context mContext;

    public KnowledgeInfoCommentAdapter(Context context, int layoutResId, @Nullable List<KnowledgeCommentBean.ResultBean.EvaluationBean.ListBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, KnowledgeCommentBean.ResultBean.EvaluationBean.ListBean item) {
        helper.setText(R.id.tv_knowledge_comment_name, item.getCreatorName());
        // A new formatter is built for every bound row. It uses the device's default time zone, so
        // the shown day follows local time: an instant at 23:30 UTC shows as the next day on a
        // UTC+8 device.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // getTime() on a null create time throws NullPointerException, so every item must carry a
        // create time.
        String format = simpleDateFormat.format(item.getCreateTime().getTime());
        helper.setText(R.id.tv_knowledge_comment_time, format);
        helper.setText(R.id.tv_knowledge_comment_content, item.getContent());
        // The cast needs img_knowledge_comment_pic to be an ImageView or a subclass of it.
        GlideLoadUtils.getInstance().glideLoadCircle(mContext, item.getHeadPortraitUrl(), (ImageView) helper.getView(R.id.img_knowledge_comment_pic));
    }
}
