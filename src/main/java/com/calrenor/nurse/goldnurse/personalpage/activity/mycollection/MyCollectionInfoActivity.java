/*
 * Detail screen that shows the title and brief from its intent extras, loads the first picture
 * from the "url" extra, and closes on the back image.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.mycollection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;
import com.calrenor.nurse.goldnurse.view.TitleBar;

/**
 * Detail page for a saved item: the title, the first picture and the brief sent by the list.
 */
public class MyCollectionInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_info);
        initTitleBar();
        ((TextView) findViewById(R.id.mid_text)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_brief)).setText(getIntent().getStringExtra("brief"));
        // The "url" extra can hold several comma-separated addresses; only the first is loaded,
        // and a string with no comma is used whole.
        String url = getIntent().getStringExtra("url").split(",")[0];
        GlideLoadUtils.getInstance().glideLoad(this, url, (ImageView) findViewById(R.id.img_pic));
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        // The back image is the only title-bar control handled here.
                        finish();
                        break;
                }
            }
        });
    }
}
