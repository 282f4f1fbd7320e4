/*
 * Binds service entries to rows of a draggable list built on BaseItemDraggableAdapter, showing a
 * cover image, a title and a price range.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.ServiceInfoBean;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.util.List;

public class ReleaseServiceListAdapter extends BaseItemDraggableAdapter<ServiceInfoBean.ResultBean, BaseViewHolder> {

    private Context mContext;

    public ReleaseServiceListAdapter(Context context, int layoutResId, @Nullable List<ServiceInfoBean.ResultBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceInfoBean.ResultBean item) {
        // Image and title are set only when non-empty, so a recycled row with an empty value keeps
        // the previous entry's image or title.
        if (!TextUtils.isEmpty(item.getUrl())) {
            GlideLoadUtils.getInstance().glideLoad(mContext, item.getUrl(), (ImageView) helper.getView(R.id.img_service_bg));
        }

        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.img_service_title, item.getTitle());
        }

        // Always set; a min of 50 and max of 200 give "价格区间：￥50~￥200", a price-range label.
        helper.setText(R.id.img_service_price, "价格区间：￥" + item.getMinPrice() + "~￥" + item.getMaxPrice());
    }
}
