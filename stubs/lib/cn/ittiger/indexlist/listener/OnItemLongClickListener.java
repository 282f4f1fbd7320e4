// Stand-in for IndexStickyView's OnItemLongClickListener (not served by any registry here).
package cn.ittiger.indexlist.listener;

import android.view.View;

public interface OnItemLongClickListener<T> {

    void onItemLongClick(View view, int indexTitlePosition, T entity);
}
