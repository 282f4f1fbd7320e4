/*
 * A grid cell for one time slot. The owner sets its text, stores a state string as the tag of the
 * time view, and then calls setChecked, which paints the cell from that tag: orange with white
 * text for "0", white with grey text for "1", and light grey with "已约" for anything else.
 */
package com.calrenor.nurse.goldnurse.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;

/**
 * One time slot of the schedule grid. Its state is the tag of tv_time: "0" takes orders,
 * "1" takes none, anything else is already booked ("已约").
 */
public class GridItemNurse extends LinearLayout {
    private TextView tvTime;
    private TextView isAdd;

    public GridItemNurse(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 10dp of top and bottom padding converted to pixels; at density 2 this is 20px.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        LayoutInflater.from(context).inflate(R.layout.view_grid_item_nurse, this, true);
        tvTime = (TextView) findViewById(R.id.tv_time);
        isAdd = (TextView) findViewById(R.id.isadd);
    }

    public void setText(String text) {
        tvTime.setText(text);
    }

    public void setTags(String state) {
        // Only stores the state; nothing changes on screen until setChecked runs.
        tvTime.setTag(state);
    }

    /** Shows the state held in the tag. */
    public void setChecked() {
        Object state = tvTime.getTag();
        // The tag is compared with String.equals, so a null tag or a tag of another type, such as
        // Integer 0, falls through to the booked branch.
        if ("0".equals(state)) {
            isAdd.setText("接单");
            setBackgroundColor(0xFFFF9662);
            tvTime.setTextColor(0xFFFFFFFF);
            isAdd.setTextColor(0xFFFFFFFF);
        } else if ("1".equals(state)) {
            isAdd.setText("不接单");
            setBackgroundColor(0xFFFFFFFF);
            tvTime.setTextColor(0xFF929292);
            isAdd.setTextColor(0xFF929292);
        } else {
            isAdd.setText("已约");
            setBackgroundColor(0xFFE5E5E5);
            tvTime.setTextColor(0xFF929292);
            isAdd.setTextColor(0xFF929292);
        }
    }
}
