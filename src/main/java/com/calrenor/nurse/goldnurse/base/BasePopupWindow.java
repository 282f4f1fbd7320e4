/*
 * Sizes are set in the constructor, before subclasses add content; a later setWidth or setHeight
 * call replaces them.
 */
package com.calrenor.nurse.goldnurse.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-width popup whose height follows its content.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
