/*
 * Binds each knowledge item into one row: its name goes into the title, its picture URL is loaded
 * into a rounded image through the shared Glide helper, and its numeric type picks one of three
 * fixed category labels.
 */
package com.calrenor.nurse.goldnurse.knowledgepage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.KnowledgeBean;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.RoundImageView;

import java.util.List;

public class KnowledgeAdapter extends BaseQuickAdapter<KnowledgeBean.ResultBean.ListBean, BaseViewHolder> {
    private Context mContext;

    public KnowledgeAdapter(Context context, int layoutResId, @Nullable List<KnowledgeBean.ResultBean.ListBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, KnowledgeBean.ResultBean.ListBean item) {
        helper.setText(R.id.tv_knowledge_title, item.getName());
        // The cast requires the layout to declare img_knowledge_pic as a RoundImageView. Any other
        // view type throws ClassCastException when the row binds.
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getUrl(), (RoundImageView) helper.getView(R.id.img_knowledge_pic));
        // Only types 1, 2 and 3 write the label. Any other value leaves tv_knowledge_type
        // untouched, so a reused row keeps the text it showed for an earlier item.
        int type = item.getType();
        if (type == 1) {
            helper.setText(R.id.tv_knowledge_type, "— 基础知识 —");
        } else if (type == 2) {
            helper.setText(R.id.tv_knowledge_type, "— 培训视频 —");
        } else if (type == 3) {
            helper.setText(R.id.tv_knowledge_type, "— 服务标准 —");
        }
    }
}
