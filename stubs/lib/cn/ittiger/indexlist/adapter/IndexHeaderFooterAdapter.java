// Stand-in for IndexStickyView's IndexHeaderFooterAdapter (not served by any registry here): only the members this app calls.
package cn.ittiger.indexlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.ittiger.indexlist.listener.OnItemClickListener;
import cn.ittiger.indexlist.listener.OnItemLongClickListener;

import java.util.List;

/**
 * A group of rows shown above the indexed list under its own index title (indexName), reached from
 * the side bar by indexValue.
 */
public abstract class IndexHeaderFooterAdapter<T> {

    final String mIndexValue;
    final String mIndexName;
    final List<T> mData;
    private OnItemClickListener<T> mClickListener;
    private OnItemLongClickListener<T> mLongClickListener;

    public IndexHeaderFooterAdapter(String indexValue, String indexName, List<T> data) {
        mIndexValue = indexValue;
        mIndexName = indexName;
        mData = data;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, T entity);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mLongClickListener = listener;
    }

    void bind(RecyclerView.ViewHolder holder, final int position) {
        onBindViewHolder(holder, position, mData.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(v, position, mData.get(position));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null) {
                    mLongClickListener.onItemLongClick(v, position, mData.get(position));
                }
                return mLongClickListener != null;
            }
        });
    }
}
