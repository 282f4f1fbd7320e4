/*
 * Flow layout of styled check boxes. addAll creates the boxes and keeps them in viewList in
 * insertion order. onMeasure and onLayout place them left to right and start a new line when the
 * next box would pass the inner width. onClick applies the choice mode and reports the tapped
 * position; every position used here is an index into viewList.
 */
package com.calrenor.nurse.goldnurse.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calrenor.nurse.goldnurse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Check boxes laid out in wrapping lines. With app:singleChoice="true" a tap checks one item and
 * unchecks the others; otherwise any number can be checked. Only taps reach the listener.
 */
public class MultiLineRadioGroupNew extends ViewGroup implements View.OnClickListener {
    /**
     * Holds the boxes in the same order as the children; onClick uses indexOf on this list to find
     * a tapped box's position.
     */
    private final List<CheckBox> viewList = new ArrayList<>();
    private final boolean singleChoice;
    private final int spacing;
    private OnCheckedChangedListener listener;

    public MultiLineRadioGroupNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLineRadioGroupNew);
        singleChoice = a.getBoolean(R.styleable.MultiLineRadioGroupNew_singleChoice, false);
        a.recycle();
        // A 10dp gap between boxes on a line and between lines, used by both onMeasure and
        // onLayout.
        spacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    /** Adds one check box per text, in order. */
    public void addAll(List<String> texts) {
        float density = getResources().getDisplayMetrics().density;
        for (String text : texts) {
            CheckBox box = new CheckBox(getContext());
            box.setText(text);
            // With the check mark removed, the checked state shows only through the background and
            // the text colour.
            box.setButtonDrawable(null);
            box.setGravity(Gravity.CENTER);
            box.setPadding((int) (14 * density), (int) (6 * density), (int) (14 * density), (int) (6 * density));
            // The first matching state wins, so checked boxes get white text and every other state
            // falls through to the empty set and dark grey.
            box.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                    new int[]{0xFFFFFFFF, 0xFF333333}));
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_checked}, shape(0xFFFF9662, 0xFFFF9662, density));
            bg.addState(new int[0], shape(0xFFFFFFFF, 0xFFDDDDDD, density));
            box.setBackground(bg);
            box.setOnClickListener(this);
            viewList.add(box);
            // Each call appends, so a second addAll keeps the earlier boxes and their positions.
            addView(box);
        }
    }

    private static GradientDrawable shape(int fill, int stroke, float density) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        // The stroke width is 1dp truncated to whole pixels, so at density 1.5 it is 1px.
        d.setStroke((int) density, stroke);
        d.setCornerRadius(4 * density);
        return d;
    }

    /** Checks one item from code, without calling the listener. */
    public void setItemChecked(int position) {
        // In single choice the others are cleared first, so at most one box stays checked. A
        // position outside the list throws from the list lookup.
        if (singleChoice) {
            clearChecked();
        }
        viewList.get(position).setChecked(true);
    }

    /** Positions of the checked items, or null when none is checked. */
    public int[] getCheckedItems() {
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < viewList.size(); i++) {
            if (viewList.get(i).isChecked()) {
                checked.add(i);
            }
        }
        if (checked.isEmpty()) {
            return null;
        }
        int[] result = new int[checked.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = checked.get(i);
        }
        return result;
    }

    public List<CheckBox> getViewList() {
        return viewList;
    }

    public void allChecked() {
        for (CheckBox box : viewList) {
            box.setChecked(true);
        }
    }

    public void clearChecked() {
        for (CheckBox box : viewList) {
            box.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles its own state before its click listener runs, so isChecked is already
        // the new state here.
        CheckBox box = (CheckBox) v;
        if (singleChoice) {
            // Forces the tapped box checked and all others unchecked. This re-checks a box the tap
            // had just unchecked, so in single choice the tapped item always reports true.
            for (CheckBox other : viewList) {
                other.setChecked(other == box);
            }
        }
        if (listener != null) {
            listener.onItemChecked(this, viewList.indexOf(box), box.isChecked());
        }
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangedListener {
        void onItemChecked(MultiLineRadioGroupNew group, int position, boolean isChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wraps only when the line already holds a box, so a box wider than the line takes a
            // line of its own with no empty line before it. Example at density 1: with an inner
            // width of 300 and boxes 120 wide, x goes 0, 130, 260, and 260 + 120 > 300 sends the
            // third box to the next line.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // The width is always the full spec size; the height is the sum of the lines, limited by
        // the parent's spec through resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Must repeat onMeasure's wrapping rule exactly, or boxes land on lines other than
            // those the height was measured for.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
