// Stand-in for SmartRefreshLayout 1.1's SmartRefreshLayout view (not served by any registry here): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one content child (from XML). Pulling the content down while it is at its top shows the
 * header; letting go past the header's height starts a refresh (OnRefreshListener) until
 * finishRefresh(). Pulling up while the content is at its bottom does the same with the footer and
 * OnLoadMoreListener until finishLoadMore().
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * Keeps one drag state: idle, or refreshing or loading after a release past the header or
     * footer height, and ignores touches until finishRefresh or finishLoadMore resets it.
     * onInterceptTouchEvent claims a vertical drag once it passes the touch slop toward an edge
     * the scroll target cannot scroll past. onTouchEvent turns half the finger travel into
     * mOffset, and showOffset applies it by scrolling the whole layout, which brings the header
     * (laid out above the top) or the footer (below the bottom) into view.
     */
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final int mTouchSlop;
    private final int mDefaultHeight;
    private View mHeader;
    private TextView mDefaultHeader;
    private final TextView mFooter;
    /**
     * Load more starts enabled here, while the library starts with it disabled and turns it on in
     * setOnLoadMoreListener unless setEnableLoadMore was called.
     */
    private boolean mEnableLoadMore = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mState = IDLE;
    private int mOffset;
    private float mDownY;
    private boolean mDragging;

    private final Runnable mFinishLoadMore = new Runnable() {
        @Override
        public void run() {
            finishLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mDefaultHeader = newStateText(context);
        mHeader = mDefaultHeader;
        mFooter = newStateText(context);
        addView(mHeader);
        addView(mFooter);
        showOffset(0);
    }

    private TextView newStateText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(mDefaultHeight);
        return text;
    }

    /** The content child (from XML), or null before it is added. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void setRefreshHeader(RefreshHeader header) {
        removeView(mHeader);
        mHeader = header.getView();
        mDefaultHeader = null;
        addView(mHeader);
        showOffset(mOffset);
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        // The header snaps back at once here, whereas the library animates it closed.
        if (mState == REFRESHING) {
            mState = IDLE;
            showOffset(0);
        }
    }

    @Override
    public void finishLoadMore() {
        if (mState == LOADING) {
            mState = IDLE;
            showOffset(0);
        }
    }

    @Override
    public void finishLoadMore(int delayed) {
        postDelayed(mFinishLoadMore, delayed);
    }

    private void startRefresh() {
        mState = REFRESHING;
        showOffset(headerHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = LOADING;
        showOffset(-footerHeight());
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private int headerHeight() {
        return mHeader.getMeasuredHeight() > 0 ? mHeader.getMeasuredHeight() : mDefaultHeight;
    }

    private int footerHeight() {
        return mFooter.getMeasuredHeight() > 0 ? mFooter.getMeasuredHeight() : mDefaultHeight;
    }

    /** Moves header, content and footer down by offset (up when negative) and updates the texts. */
    private void showOffset(int offset) {
        mOffset = offset;
        scrollTo(0, -offset);
        if (mDefaultHeader != null) {
            mDefaultHeader.setText(mState == REFRESHING ? "正在刷新..."
                    : offset >= headerHeight() ? "释放立即刷新" : "下拉刷新");
        }
        mFooter.setText(mState == LOADING ? "正在加载..."
                : -offset >= footerHeight() ? "释放立即加载" : "上拉加载更多");
    }

    /** The view that scrolls: the content itself or the first list, scroll or web view inside it. */
    private View scrollTarget() {
        List<View> queue = new ArrayList<>();
        queue.add(content());
        while (!queue.isEmpty()) {
            View view = queue.remove(0);
            if (view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView
                    || view instanceof android.support.v4.widget.NestedScrollView || view instanceof WebView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    queue.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return content();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content() == null || mState != IDLE) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            float dy = ev.getY() - mDownY;
            View target = scrollTarget();
            if (dy > mTouchSlop && !target.canScrollVertically(-1)) {
                mDragging = true;
            } else if (dy < -mTouchSlop && mEnableLoadMore && !target.canScrollVertically(1)) {
                mDragging = true;
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content() == null || mState != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((ev.getY() - mDownY) / 2);
                if (offset < 0 && !mEnableLoadMore) {
                    offset = 0;
                }
                // The pull stops at three times the header or footer height here, whereas the
                // library's default limit is 2.5 times.
                showOffset(Math.max(-3 * footerHeight(), Math.min(3 * headerHeight(), offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset >= headerHeight()) {
                    startRefresh();
                } else if (-mOffset >= footerHeight()) {
                    startLoadMore();
                } else {
                    showOffset(0);
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        mHeader.measure(exactWidth, unbounded);
        mFooter.measure(exactWidth, unbounded);
        View content = content();
        if (content != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
        mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
        View content = content();
        if (content != null) {
            content.layout(0, 0, width, height);
        }
    }
}
