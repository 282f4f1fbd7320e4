/*
 * Children are laid side by side, each as wide as this view, and the view's own horizontal scroll
 * offset decides which one shows. A drag scrolls with the finger. On release, snapToScreen picks a
 * page from the fling speed or the nearest page, starts a Scroller animation that computeScroll
 * advances frame by frame, and reports the page to the listener.
 */
package com.calrenor.nurse.goldnurse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills the view, pages change by swipe or snapToScreen, and the
 * listener hears the page reached.
 */
public class MyScrollLayout extends ViewGroup {
    /**
     * Fling threshold in pixels per second, compared with the velocity computed over 1000 ms.
     */
    private static final int SNAP_VELOCITY = 600;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float lastX;
    private float downX;
    private int curScreen;
    /**
     * When above 0, limits the reachable pages to pageSize; otherwise the child count sets the
     * limit.
     */
    private int pageSize;
    private OnViewChangeListener listener;

    public MyScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        if (changed) {
            // The offset jumps to the recorded page only on a layout change, such as the first
            // layout or a new width; this is how setPosition takes effect.
            scrollTo(curScreen * width, 0);
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Records the page shown without scrolling. */
    public void setPosition(int position) {
        curScreen = position;
    }

    /** Scrolls to the page (clamped to the pages) and tells the listener. */
    public void snapToScreen(int whichScreen) {
        int last = (pageSize > 0 ? pageSize : getChildCount()) - 1;
        whichScreen = Math.max(0, Math.min(whichScreen, last));
        int dx = whichScreen * getWidth() - getScrollX();
        // The duration in ms equals the distance in pixels, so a 1080px move takes 1080 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        curScreen = whichScreen;
        invalidate();
        if (listener != null) {
            listener.OnViewChange(curScreen);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            lastX = downX;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Once the finger has moved past the touch slop, the gesture is taken from the
            // children. lastX was set on the down event, so the first scroll includes the slop
            // distance.
            return Math.abs(ev.getX() - downX) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (lastX - x), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // A positive velocity means the finger moved right, which brings in the previous
                // page.
                if (velocityX > SNAP_VELOCITY) {
                    snapToScreen(curScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY) {
                    snapToScreen(curScreen + 1);
                } else {
                    // Rounds to the nearest page: with a width of 1080 and a scroll of 1500, (1500
                    // + 540) / 1080 = 1. Math.max keeps a zero width from dividing by zero.
                    snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        this.listener = listener;
    }

    public interface OnViewChangeListener {
        void OnViewChange(int view);
    }
}
