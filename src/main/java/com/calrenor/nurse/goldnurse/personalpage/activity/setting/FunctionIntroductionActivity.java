/*
 * Shows a static function introduction screen from its layout and closes when the title bar's left
 * image is tapped.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.view.TitleBar;

/**
 * 功能简介界面
 */
public class FunctionIntroductionActivity extends BaseActivity {
    private TitleBar titleBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_introduction);

        initTitleBar();
    }

    /**
     * The listener ignores every view id except left_image, which finishes the activity and
     * returns to the previous screen.
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                }
            }
        });
    }
}
