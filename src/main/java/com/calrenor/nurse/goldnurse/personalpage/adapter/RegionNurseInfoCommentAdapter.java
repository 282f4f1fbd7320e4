/*
 * Renders evaluation entries nested in the new nurse-information result as comment rows, filling
 * the same view ids as RegionNurseCommentListAdapter: phone as name, creation day, content text,
 * and a circle-cropped avatar loaded through GlideLoadUtils.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.NurseInformationNewEntity;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class RegionNurseInfoCommentAdapter extends BaseQuickAdapter<NurseInformationNewEntity.ResultBean.EvaluationListBean.ListBean, BaseViewHolder> {
    /**
     * Context handed to Glide for the avatar; kept for the adapter's whole lifetime.
     */
    private Context mContext;

    public RegionNurseInfoCommentAdapter(Context context, int layoutResId, @Nullable List<NurseInformationNewEntity.ResultBean.EvaluationListBean.ListBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NurseInformationNewEntity.ResultBean.EvaluationListBean.ListBean item) {
        helper.setText(R.id.tv_knowledge_comment_name, item.getE_phone());
        // Day-only pattern; a new formatter is built on every bind, so no SimpleDateFormat
        // instance is shared between rows.
        helper.setText(R.id.tv_knowledge_comment_time, new SimpleDateFormat("yyyy-MM-dd").format(item.getE_create_time().getTime()));
        helper.setText(R.id.tv_knowledge_comment_content, item.getE_content());
        GlideLoadUtils.getInstance().glideLoadCircle(mContext, item.getUrl(), (ImageView) helper.getView(R.id.img_knowledge_comment_pic));
    }
}
