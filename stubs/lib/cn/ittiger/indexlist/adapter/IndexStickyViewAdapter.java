// Stand-in for IndexStickyView's IndexStickyViewAdapter (not served by any registry here): only the members this app calls, and what IndexStickyView reads.
package cn.ittiger.indexlist.adapter;

import android.icu.text.Transliterator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.ittiger.indexlist.entity.BaseEntity;
import cn.ittiger.indexlist.listener.OnItemClickListener;
import cn.ittiger.indexlist.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of an IndexStickyView: first each header adapter's title and items, then the entries
 * sorted by the pinyin of getIndexField(), each letter (A-Z, "#" for the rest) with a title row.
 */
public abstract class IndexStickyViewAdapter<T extends BaseEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_INDEX = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FIRST_HEADER = 2;
    private static Transliterator sToLatin;

    private final List<T> mData;
    private final List<T> mSorted = new ArrayList<>();
    private final List<IndexHeaderFooterAdapter<?>> mHeaders = new ArrayList<>();
    private final List<Row> mRows = new ArrayList<>();
    private OnItemClickListener<T> mClickListener;
    private OnItemLongClickListener<T> mLongClickListener;

    public IndexStickyViewAdapter(List<T> data) {
        mData = data;
        buildRows();
    }

    public abstract RecyclerView.ViewHolder onCreateIndexViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindIndexViewHolder(RecyclerView.ViewHolder holder, int indexTitlePosition, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int indexTitlePosition, T entity);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mLongClickListener = listener;
    }

    public void addHeaderAdapter(IndexHeaderFooterAdapter<?> header) {
        mHeaders.add(header);
        buildRows();
    }

    /** The index title of the group the row at position belongs to. */
    public String getIndexTitle(int position) {
        return mRows.get(position).title;
    }

    /** The index values of the groups, in order. */
    public List<String> getIndexValues() {
        List<String> values = new ArrayList<>();
        for (Row row : mRows) {
            if (row.type == TYPE_INDEX) {
                values.add(row.indexValue);
            }
        }
        return values;
    }

    /** The position of the title row of the group with this index value. */
    public int getIndexPosition(String indexValue) {
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i).type == TYPE_INDEX && mRows.get(i).indexValue.equals(indexValue)) {
                return i;
            }
        }
        return 0;
    }

    private void buildRows() {
        mRows.clear();
        for (int h = 0; h < mHeaders.size(); h++) {
            IndexHeaderFooterAdapter<?> header = mHeaders.get(h);
            if (header.mData.isEmpty()) {
                continue;
            }
            mRows.add(new Row(TYPE_INDEX, header.mIndexValue, header.mIndexName, -1));
            for (int i = 0; i < header.mData.size(); i++) {
                mRows.add(new Row(TYPE_FIRST_HEADER + h, header.mIndexValue, header.mIndexName, i));
            }
        }
        mSorted.clear();
        mSorted.addAll(mData);
        Collections.sort(mSorted, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String ka = sortKey(a);
                String kb = sortKey(b);
                boolean otherA = ka.startsWith("#");
                boolean otherB = kb.startsWith("#");
                return otherA != otherB ? (otherA ? 1 : -1) : ka.compareTo(kb);
            }
        });
        String letter = null;
        for (int i = 0; i < mSorted.size(); i++) {
            String current = sortKey(mSorted.get(i)).substring(0, 1);
            if (!current.equals(letter)) {
                letter = current;
                mRows.add(new Row(TYPE_INDEX, letter, letter, -1));
            }
            mRows.add(new Row(TYPE_CONTENT, letter, letter, i));
        }
        notifyDataSetChanged();
    }

    /** The pinyin (upper case) of the index field, starting with "#" when that is not a letter. */
    private static String sortKey(BaseEntity entity) {
        if (sToLatin == null) {
            sToLatin = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
        }
        String field = entity.getIndexField() == null ? "" : entity.getIndexField();
        String latin = sToLatin.transliterate(field).trim();
        if (latin.isEmpty() || latin.charAt(0) < 'A' || latin.charAt(0) > 'Z') {
            return "#" + latin;
        }
        return latin;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_INDEX) {
            return onCreateIndexViewHolder(parent);
        }
        if (viewType == TYPE_CONTENT) {
            return onCreateContentViewHolder(parent);
        }
        return mHeaders.get(viewType - TYPE_FIRST_HEADER).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Row row = mRows.get(position);
        if (row.type == TYPE_INDEX) {
            onBindIndexViewHolder(holder, position, row.title);
        } else if (row.type == TYPE_CONTENT) {
            final T entity = mSorted.get(row.item);
            onBindContentViewHolder(holder, position, entity);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(v, position, entity);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mLongClickListener != null) {
                        mLongClickListener.onItemLongClick(v, position, entity);
                    }
                    return mLongClickListener != null;
                }
            });
        } else {
            mHeaders.get(row.type - TYPE_FIRST_HEADER).bind(holder, row.item);
        }
    }

    private static class Row {
        final int type;
        final String indexValue;
        final String title;
        final int item;

        Row(int type, String indexValue, String title, int item) {
            this.type = type;
            this.indexValue = indexValue;
            this.title = title;
            this.item = item;
        }
    }
}
