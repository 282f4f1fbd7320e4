package com.calrenor.nurse.goldnurse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that scrolls its related list along with it while the user scrolls it.
 */
public class RelationListView extends ListView implements AbsListView.OnScrollListener {
    private RelationListView relatedListView;
    private int scrollState = SCROLL_STATE_IDLE;

    public RelationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setRelatedListView(RelationListView listView) {
        relatedListView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll the user makes here is passed on, so the pair never echoes back and forth.
        View first = getChildAt(0);
        if (relatedListView != null && scrollState != SCROLL_STATE_IDLE && first != null) {
            relatedListView.setSelectionFromTop(firstVisibleItem, first.getTop());
        }
    }
}
