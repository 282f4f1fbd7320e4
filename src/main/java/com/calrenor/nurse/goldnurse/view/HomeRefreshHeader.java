/*
 * Header view for the smart-refresh layout with one fixed look: a 20dp spinner followed by grey
 * 14sp text, centered in a row at least 60dp high. It hands itself to the layout through getView.
 */
package com.calrenor.nurse.goldnurse.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Home page pull-to-refresh header: a spinner and "正在刷新...", 60dp high.
 */
public class HomeRefreshHeader extends LinearLayout implements RefreshHeader {

    public HomeRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        setMinimumHeight(height);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在刷新...");
        text.setTextColor(0xFF999999);
        text.setTextSize(14);
        // Half the spinner size, 10dp, serves as the gap between spinner and text.
        text.setPadding(size / 2, 0, 0, 0);
        addView(text);
    }

    @Override
    public View getView() {
        return this;
    }
}
