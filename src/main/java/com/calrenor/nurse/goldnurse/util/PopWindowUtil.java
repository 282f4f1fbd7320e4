package com.calrenor.nurse.goldnurse.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * One popup at a time, shown under an anchor view.
 */
public class PopWindowUtil {
    private static PopWindowUtil instance;
    private PopupWindow popupWindow;

    public static PopWindowUtil getInstance() {
        if (instance == null) {
            instance = new PopWindowUtil();
        }
        return instance;
    }

    /** Builds a full-width popup holding content, with colorRes as its background. */
    public PopWindowUtil makePopupWindow(Context context, View anchor, View content, int colorRes) {
        dissmissPopWindow(context);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, colorRes)));
        popupWindow.setOutsideTouchable(true);
        return this;
    }

    /** Shows the popup below anchor, moved by xOff/yOff, with the given animation style. */
    public void showLocationWithAnimation(Context context, View anchor, int xOff, int yOff, int animStyle) {
        popupWindow.setAnimationStyle(animStyle);
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void dissmissPopWindow(Context context) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
