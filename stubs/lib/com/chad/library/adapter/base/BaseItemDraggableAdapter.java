// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseItemDraggableAdapter (not served by any registry here): only the members this app calls.
package com.chad.library.adapter.base;

import java.util.List;

/** A BaseQuickAdapter that ItemDragAndSwipeCallback can be built on; dragging and swiping stay off. */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
