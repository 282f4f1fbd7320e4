/*
 * Shows a list of places, each with its title above an address made by joining the city name,
 * `getAd()` and the snippet.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.PoiBean;

import java.util.List;

/**
 * 地址列表
 */
public class PoiAdapter extends BaseQuickAdapter<PoiBean, BaseViewHolder>{

    private Context mContext;

    public PoiAdapter(Context mContext, int resId, @Nullable List<PoiBean> data) {
        super(resId, data);
        this.mContext=mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, PoiBean poiBean) {
        holder.setText(R.id.tv_poi_title,poiBean.getTitleName());
        // The three parts are joined with no separator, so a null part appears as the text "null"
        // within the address.
        holder.setText(R.id.tv_poi_address,poiBean.getCityName()+poiBean.getAd()+poiBean.getSnippet());
    }
}
