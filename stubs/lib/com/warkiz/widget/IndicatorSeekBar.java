// Stand-in for IndicatorSeekBar 2.x's IndicatorSeekBar view (not served by any registry here): only the members this app calls.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar (range from android:max) that draws an indicator text above its thumb, made from the
 * format with "${PROGRESS}" replaced by the progress.
 */
public class IndicatorSeekBar extends SeekBar {

    /**
     * Extends the platform SeekBar, unlike the library's own View; each progress change reaches
     * onSeeking as a SeekParams holding only the progress, and onDraw draws the formatted text
     * above the thumb's place on the track.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mIndicatorFormat = "${PROGRESS}";

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (mTextPaint.getTextSize() * 1.5f),
                getPaddingRight(), getPaddingBottom());
    }

    public void setIndicatorTextFormat(String format) {
        mIndicatorFormat = format;
        invalidate();
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSeeking(new SeekParams(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + track * (getMax() == 0 ? 0f : (float) getProgress() / getMax());
        canvas.drawText(mIndicatorFormat.replace("${PROGRESS}", String.valueOf(getProgress())),
                x, mTextPaint.getTextSize(), mTextPaint);
    }
}
