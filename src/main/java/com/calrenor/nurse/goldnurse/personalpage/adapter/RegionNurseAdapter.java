/*
 * Fills a region's nurse card through BaseQuickAdapter. It shows the avatar loaded through
 * GlideLoadUtils, name, sex, age, positive-rating percentage, hospital, address, a best-nurse
 * badge and up to three job-title tags. convert reads one AreaNurseEntity list item and sets each
 * of these views on every call, so a recycled row shows no data from an earlier nurse.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.AreaNurseEntity;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.util.List;

public class RegionNurseAdapter extends BaseQuickAdapter<AreaNurseEntity.ResultBean.ListBean, BaseViewHolder> {
    private Context mContext;
    public RegionNurseAdapter(Context context, int layoutResId, @Nullable List<AreaNurseEntity.ResultBean.ListBean> data) {
        super(layoutResId, data);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaNurseEntity.ResultBean.ListBean item) {

        // The avatar URL is handed to GlideLoadUtils together with the row's img_header and the
        // adapter's stored context.
        GlideLoadUtils.getInstance().glideLoadCircle(mContext, item.getUrl(), (ImageView) helper.getView(R.id.img_header));
        helper.setText(R.id.tv_name,item.getName());
        // Only sex code 1 shows "女" (female). Every other value, including 0, shows "男" (male).
        if (item.getSex()==1){
            helper.setText(R.id.tv_sex,"女");
        }else {
            helper.setText(R.id.tv_sex,"男");
        }
        helper.setText(R.id.tv_age,item.getAge()+"");
        // The rating value is shown as given with "%" appended; no scaling is done here.
        helper.setText(R.id.tv_haoping,item.getHpl()+"%");
        helper.setText(R.id.tv_hospital,item.getHospital());
        // When the detail address is null or empty, the area field is shown instead.
        if (TextUtils.isEmpty(item.getDetailAddress())){
            helper.setText(R.id.tv_address,item.getArea());
        }else {
            helper.setText(R.id.tv_address,item.getDetailAddress());
        }
        // The badge appears only for the value 1. It is hidden explicitly otherwise so that
        // recycling cannot leave it showing.
        if (item.getIsVotePeople()==1){
            helper.getView(R.id.img_best_nurse).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.img_best_nurse).setVisibility(View.GONE);
        }
        // Job titles arrive as comma-separated codes: "1,3" shows tv_type1 and tv_type3. Codes
        // other than 1, 2 and 3 are ignored, and duplicates are harmless. All tags start hidden so
        // a recycled row does not keep the previous nurse's tags.
        helper.getView(R.id.tv_type1).setVisibility(View.GONE);
        helper.getView(R.id.tv_type2).setVisibility(View.GONE);
        helper.getView(R.id.tv_type3).setVisibility(View.GONE);
        String[] split;
        String nurseJobtitle = item.getNurseJobtitle();
        // A null title string leaves all three tags hidden. An empty string splits into one empty
        // element, which matches no code.
        if (nurseJobtitle!=null){
            split = nurseJobtitle.split(",");
            if (split.length>0){
                for (int i=0;i<split.length;i++){
                    if (split[i].equals("1")){
                        helper.getView(R.id.tv_type1).setVisibility(View.VISIBLE);
                    }else  if (split[i].equals("2")){
                        helper.getView(R.id.tv_type2).setVisibility(View.VISIBLE);
                    }else  if (split[i].equals("3")){
                        helper.getView(R.id.tv_type3).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
