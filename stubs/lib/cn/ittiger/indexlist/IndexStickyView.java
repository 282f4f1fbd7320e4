// Stand-in for IndexStickyView's view (not served by any registry here): only the members this app calls.
package cn.ittiger.indexlist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ittiger.indexlist.adapter.IndexHeaderFooterAdapter;
import cn.ittiger.indexlist.adapter.IndexStickyViewAdapter;

/**
 * A list grouped by index (see IndexStickyViewAdapter) with the current group's title kept at the
 * top and a side bar of index values; tapping a value scrolls to its group.
 */
public class IndexStickyView extends FrameLayout {

    private final RecyclerView mList;
    private final LinearLayoutManager mLayoutManager;
    private final LinearLayout mSideBar;
    private IndexStickyViewAdapter<?> mAdapter;
    private RecyclerView.ViewHolder mSticky;

    public IndexStickyView(Context context) {
        this(context, null);
    }

    public IndexStickyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context);
        mList.setLayoutManager(mLayoutManager);
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateSticky();
            }
        });
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSideBar = new LinearLayout(context);
        mSideBar.setOrientation(LinearLayout.VERTICAL);
        addView(mSideBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setAdapter(IndexStickyViewAdapter<?> adapter) {
        mAdapter = adapter;
        mList.setAdapter(adapter);
        if (mSticky != null) {
            removeView(mSticky.itemView);
        }
        mSticky = adapter.onCreateIndexViewHolder(this);
        addView(mSticky.itemView, 1);
        refresh();
    }

    public void addIndexHeaderAdapter(IndexHeaderFooterAdapter<?> adapter) {
        mAdapter.addHeaderAdapter(adapter);
        refresh();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mList.addItemDecoration(decoration);
    }

    private void refresh() {
        mSideBar.removeAllViews();
        for (final String value : mAdapter.getIndexValues()) {
            TextView text = new TextView(getContext());
            text.setText(value);
            text.setTextColor(Color.GRAY);
            text.setTextSize(12);
            text.setGravity(Gravity.CENTER);
            text.setPadding(16, 2, 16, 2);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLayoutManager.scrollToPositionWithOffset(mAdapter.getIndexPosition(value), 0);
                }
            });
            mSideBar.addView(text);
        }
        updateSticky();
    }

    private void updateSticky() {
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            if (mSticky != null) {
                mSticky.itemView.setVisibility(GONE);
            }
            return;
        }
        int first = Math.min(Math.max(0, mLayoutManager.findFirstVisibleItemPosition()), mAdapter.getItemCount() - 1);
        mAdapter.onBindIndexViewHolder(mSticky, first, mAdapter.getIndexTitle(first));
        mSticky.itemView.setVisibility(VISIBLE);
    }
}
