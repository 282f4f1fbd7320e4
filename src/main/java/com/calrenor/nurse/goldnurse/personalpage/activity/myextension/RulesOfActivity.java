/*
 * Displays a static rules screen; its only behaviour is a title bar whose left icon closes the
 * activity.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.myextension;

import android.os.Bundle;
import android.view.View;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.view.TitleBar;

/**
 * 奖金天使币规则页面
 */

public class RulesOfActivity extends BaseActivity {

    /**
     * The rules text (string rules_of) comes from the layout; nothing is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules_of);
        initTitleBar();
    }

    /**
     * Only the left icon is handled; clicks on any other title bar view fall through the switch
     * and do nothing.
     */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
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
