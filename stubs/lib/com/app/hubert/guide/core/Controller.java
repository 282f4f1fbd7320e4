// Stand-in for huburt NewbieGuide 2.x's Controller (not served by any registry here): only the members this app calls.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

/**
 * Shows the guide pages one after another, each as a dimmed full-screen layer added to the
 * activity's decor view. A tap on one of a page's click ids (or anywhere, if the page allows it)
 * moves to the next page; remove() ends the guide.
 */
public class Controller {

    private final Activity mActivity;
    private final List<GuidePage> mPages;
    private int mIndex;
    private View mLayer;

    Controller(Activity activity, List<GuidePage> pages) {
        mActivity = activity;
        mPages = pages;
    }

    void show(String label, boolean alwaysShow) {
        SharedPreferences shown = mActivity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if ((!alwaysShow && shown.getBoolean(label, false)) || mPages.isEmpty()) {
            return;
        }
        shown.edit().putBoolean(label, true).apply();
        showPage(0);
    }

    private void showPage(int index) {
        mIndex = index;
        GuidePage page = mPages.get(index);
        FrameLayout layer = new FrameLayout(mActivity);
        layer.setBackgroundColor(0xb2000000);
        layer.setClickable(true);
        LayoutInflater.from(mActivity).inflate(page.getLayoutResId(), layer, true);
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPage(true);
            }
        };
        for (int id : page.getClickToDismissIds()) {
            View view = layer.findViewById(id);
            if (view != null) {
                view.setOnClickListener(next);
            }
        }
        if (page.isEverywhereCancelable()) {
            layer.setOnClickListener(next);
        }
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.getEnterAnimation() != null) {
            layer.startAnimation(page.getEnterAnimation());
        }
        mLayer = layer;
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(layer, this);
        }
    }

    /** Removes the page shown now and ends the guide. */
    public void remove() {
        dismissPage(false);
    }

    private void dismissPage(final boolean showNext) {
        final View layer = mLayer;
        if (layer == null) {
            return;
        }
        mLayer = null;
        Runnable done = new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(layer);
                if (showNext && mIndex + 1 < mPages.size()) {
                    showPage(mIndex + 1);
                }
            }
        };
        Animation exit = mPages.get(mIndex).getExitAnimation();
        if (exit != null) {
            layer.startAnimation(exit);
            layer.postDelayed(done, exit.getDuration());
        } else {
            done.run();
        }
    }
}
