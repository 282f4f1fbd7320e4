// Stand-in for IndexStickyView's OnItemClickListener (not served by any registry here).
package cn.ittiger.indexlist.listener;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View view, int indexTitlePosition, T entity);
}
