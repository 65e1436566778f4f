/*
 * Non-scrolling vertical list that builds one child per adapter item, so it can sit inside another
 * scrolling list. It watches the adapter through a data set observer. On each change or
 * invalidation it rebuilds every child from scratch, with no view recycling, so it suits short
 * lists.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 不滚动的竖排列表（可放在其他列表的条目里）：按适配器一次建出全部子项。
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is detached from the previous adapter first, so changes to the old data
        // stop triggering rebuilds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView makes the adapter inflate a fresh view for every row on every
            // rebuild.
            final View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is captured when the row is built, but the item id is read
                        // from the current adapter at click time.
                        onItemClickListener.onItemClick(LinearListView.this, child, position,
                                adapter.getItemId(position));
                    }
                }
            });
            addView(child);
        }
    }
}
