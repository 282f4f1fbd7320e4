package com.calrenor.nurse.goldnurse.view.MyRecyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin grey line along the bottom of every row of the indexed city list. It takes no space,
 * so adding it more than once changes nothing.
 */
public class IndexStickyViewDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public IndexStickyViewDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom() - 1, child.getRight(), child.getBottom(), paint);
        }
    }
}
