/*
 * Inflates a fixed layout into itself and fills it from the XML attributes. Clicks on the back
 * arrow, the right text and the right icon all go to one listener set by addViewClickListener, so
 * the receiver must tell them apart by the view's id.
 */
package com.calrenor.nurse.goldnurse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;

/**
 * Screen title bar: back arrow, title, right text and an optional right icon. The texts and the
 * icon come from the XML attributes app:titleText, app:rightText, app:rightImage.
 */
public class TitleBar extends RelativeLayout {
    private OnCustomClickListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        setBackgroundColor(0xFFFFFFFF);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        ((TextView) findViewById(R.id.mid_text)).setText(a.getString(R.styleable.TitleBar_titleText));
        // right_text stays visible (empty unless set), because some screens write it in code.
        ((TextView) findViewById(R.id.right_text)).setText(a.getString(R.styleable.TitleBar_rightText));
        // The right icon is shown only when the attribute is present; otherwise it keeps the
        // visibility set in the layout.
        if (a.hasValue(R.styleable.TitleBar_rightImage)) {
            ImageView rightImage = (ImageView) findViewById(R.id.right_image);
            rightImage.setImageDrawable(a.getDrawable(R.styleable.TitleBar_rightImage));
            rightImage.setVisibility(VISIBLE);
        }
        // Recycled only after every attribute has been read, since a TypedArray cannot be used
        // after recycle.
        a.recycle();
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction still gets
                // clicks; with no listener set, clicks do nothing.
                if (listener != null) {
                    listener.onClickListener(v);
                }
            }
        };
        findViewById(R.id.left_image).setOnClickListener(click);
        findViewById(R.id.right_text).setOnClickListener(click);
        findViewById(R.id.right_image).setOnClickListener(click);
    }

    public void addViewClickListener(OnCustomClickListener listener) {
        this.listener = listener;
    }

    public interface OnCustomClickListener {
        void onClickListener(View view);
    }
}
