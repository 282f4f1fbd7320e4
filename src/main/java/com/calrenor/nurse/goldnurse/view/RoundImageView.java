/*
 * Clips its drawing to a rounded rectangle with a 6dp corner radius, rebuilt on each frame from
 * the current size.
 */
package com.calrenor.nurse.goldnurse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners (6dp).
 */
public class RoundImageView extends ImageView {
    private final Path path = new Path();
    private final float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw, so the image is cut; the background is drawn
        // earlier by View.draw and stays square.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
