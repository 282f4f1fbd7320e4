/*
 * Item decoration that reserves 1px beside each item in getItemOffsets and paints that strip in
 * onDraw. hasDivider decides both, so the reserved space and the drawn line always agree.
 */
package com.calrenor.nurse.goldnurse.view.MyRecyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 1px grey line between RecyclerView items. Orientation 1 is a vertical list (line under each
 * item), 0 a horizontal one (line right of each item). Mode 0 draws after every item, any other
 * mode skips the last one.
 */
public class MultiItemDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Paint paint = new Paint();
    /**
     * Defaults to 0, so every item gets a line until setDividerMode is called.
     */
    private int dividerMode;

    public MultiItemDivider(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(0xFFE5E5E5);
    }

    public void setDividerMode(int dividerMode) {
        this.dividerMode = dividerMode;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Example: with 5 items and a mode other than 0, positions 0 to 3 get a line and position
        // 4 gets none. The parent must already have an adapter when this runs.
        return dividerMode == 0 || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == 1) {
            outRect.set(0, 0, 0, 1);
        } else {
            // Any orientation value other than 1 is treated as horizontal.
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == 1) {
                // The line is drawn just below the child's bottom, inside the pixel reserved by
                // getItemOffsets.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }
}
