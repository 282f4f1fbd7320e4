/*
 * A TextSwitcher whose two TextViews come from makeView. Each step sets the next item's name, and
 * the animations slide the old line up out of view while the new one rises from below. scrollTask
 * shows an item and reposts itself every three seconds. Attach, detach and startAutoScroll each
 * remove any pending run before posting, so only one chain runs at a time. Clicks on the ticker go
 * to the listener.
 */
package com.calrenor.nurse.goldnurse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calrenor.nurse.goldnurse.model.MainInfoBean;

import java.util.List;

/**
 * One-line news ticker: shows each item's name in turn, rolling up every three seconds.
 */
public class UpDownTextView extends TextSwitcher implements ViewSwitcher.ViewFactory, View.OnClickListener {
    private static final long INTERVAL = 3000;
    private List<MainInfoBean.ResultBean.InformationBean> textList;
    /** Index of the next item to show, so the item on screen is currentIndex - 1. */
    private int currentIndex;
    private OnClickUpDownViewListener listener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            showNextText();
            // Reposting from inside run keeps the chain going; removeCallbacks(scrollTask) stops
            // it.
            postDelayed(this, INTERVAL);
        }
    };

    public UpDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The incoming line moves from one height below (y 1) to its place (y 0) in 400 ms.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(400);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(400);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(14);
        return textView;
    }

    public void setTextList(List<MainInfoBean.ResultBean.InformationBean> list) {
        textList = list;
        // Only resets the position; rolling starts with startAutoScroll or the next attach.
        currentIndex = 0;
    }

    /** Shows the first item and rolls on from there; calling it again restarts the roll. */
    public void startAutoScroll() {
        removeCallbacks(scrollTask);
        currentIndex = 0;
        if (textList != null && !textList.isEmpty()) {
            // Runs the task directly, so item 0 shows at once and the next roll comes three
            // seconds later.
            scrollTask.run();
        }
    }

    private void showNextText() {
        // Wraps around: with three items the order is 0, 1, 2, 0. Both places that start the chain
        // check that the list is non-null and non-empty first.
        if (currentIndex >= textList.size()) {
            currentIndex = 0;
        }
        setText(textList.get(currentIndex).getName());
        currentIndex++;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(scrollTask);
        if (textList != null && !textList.isEmpty()) {
            // Waits a full interval and carries on from currentIndex rather than restarting at the
            // first item.
            postDelayed(scrollTask, INTERVAL);
        }
    }

    /** A list header scrolled off screen is detached; the roll resumes when it comes back. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(scrollTask);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void setOnClickUpDownViewListener(OnClickUpDownViewListener listener) {
        this.listener = listener;
    }

    public interface OnClickUpDownViewListener {
        void onClick(View v);
    }
}
