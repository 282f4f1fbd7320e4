/*
 * Full-screen pager over the image URLs passed in the "imgUrl" extra, with a "current/total"
 * counter. Each page is a new ImageView loaded through GlideLoadUtils and removed again when the
 * pager destroys it, and tapping any image closes the activity.
 */
package com.calrenor.nurse.goldnurse.orderpage.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.util.ArrayList;

/**
 * 查看病历图片，左右滑动，点击图片返回
 */
public class PhotoPreviewActivity extends BaseActivity {
    private ViewPager vp_photo_preview;
    private TextView tv_photo_preview_num;
    private ArrayList<String> imgUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // Must be set before initView, because the adapter and the counter read it; the extra has
        // to be present, since a null list would throw on size().
        imgUrl = getIntent().getStringArrayListExtra("imgUrl");
        initView();
    }

    private void initView() {
        vp_photo_preview = (ViewPager) findViewById(R.id.vp_photo_preview);
        tv_photo_preview_num = (TextView) findViewById(R.id.tv_photo_preview_num);
        vp_photo_preview.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrl.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so comparing identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is built per page; ViewPager keeps by default only the current page
                // and its neighbours, so few stay alive at once.
                ImageView imageView = new ImageView(PhotoPreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                GlideLoadUtils.getInstance().glideLoad(PhotoPreviewActivity.this, imgUrl.get(position), imageView);
                // The page has to be in the container before it is returned, because ViewPager
                // displays only views that instantiateItem added.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view returned by instantiateItem for this position.
                container.removeView((View) object);
            }
        });
        vp_photo_preview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the first page shows "1/N".
                tv_photo_preview_num.setText((position + 1) + "/" + imgUrl.size());
            }
        });
        // onPageSelected does not fire for the starting page, so the counter is set here; an empty
        // list shows "0/0" instead of "1/0".
        tv_photo_preview_num.setText((imgUrl.size() > 0 ? 1 : 0) + "/" + imgUrl.size());
    }
}
