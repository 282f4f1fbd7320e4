/*
 * Binds each evaluation entry to a comment row: the phone field as the name, the creation time as
 * a year-month-day string, the content text, and a circle-cropped avatar loaded through
 * GlideLoadUtils with the stored context.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.NurseInformationAllEvaluatesEntity;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class RegionNurseCommentListAdapter extends BaseQuickAdapter<NurseInformationAllEvaluatesEntity.ResultBean.ListBean, BaseViewHolder> {

    /**
     * Only used as the Glide load context for the avatar image.
     */
    private Context mContext;

    public RegionNurseCommentListAdapter(Context context, int layoutResId, @Nullable List<NurseInformationAllEvaluatesEntity.ResultBean.ListBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NurseInformationAllEvaluatesEntity.ResultBean.ListBean item) {
        helper.setText(R.id.tv_knowledge_comment_name, item.getE_phone());
        // SimpleDateFormat formats the getTime() value in the default locale and time zone; the
        // creation time must be non-null or binding this row throws.
        helper.setText(R.id.tv_knowledge_comment_time, new SimpleDateFormat("yyyy-MM-dd").format(item.getE_create_time().getTime()));
        helper.setText(R.id.tv_knowledge_comment_content, item.getE_content());

        GlideLoadUtils.getInstance().glideLoadCircle(mContext, item.getUrl(), (ImageView) helper.getView(R.id.img_knowledge_comment_pic));
    }
}
