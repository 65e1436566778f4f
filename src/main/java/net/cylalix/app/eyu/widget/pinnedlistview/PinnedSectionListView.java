/*
 * ListView that draws a copy of the current section header across the top of the list. Its own
 * scroll listener first forwards to any listener given through setOnScrollListener, then calls
 * updatePinned. updatePinned finds the nearest header at or above the first visible row, builds
 * and measures a view for it from the adapter, and works out how far the next header pushes it up.
 * dispatchDraw paints that view, with an optional 8px shadow, over the children. A data observer
 * on the adapter drops the pinned view and shows or hides an attached IndexBarView depending on
 * whether the adapter has items.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的 ListView：当前分组的标题行固定画在列表顶部，下一个分组的标题上来时把它顶走。
 * 适配器须实现 PinnedSectionListAdapter，说明哪种条目类型是分组标题。
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Detached header view painted in dispatchDraw. It is never added as a child, so touches are
     * not dispatched to it.
     */
    private View pinnedView;
    /**
     * Position in the unwrapped adapter of the header in pinnedView, or -1 for none.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how many pixels the next header has pushed the pinned one up.
     */
    private int pinnedOffset;
    private boolean shadowVisible = true;
    /**
     * 8px gradient from translucent black to transparent, drawn under the pinned header.
     */
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x33000000, 0x00000000});
    private IndexBarView indexBarView;
    /**
     * The caller's scroll listener, kept here because the list's real listener slot is taken in
     * the constructor.
     */
    private OnScrollListener delegateScrollListener;
    /**
     * Adapter the observer is registered on, kept so it can be unregistered when the adapter is
     * replaced.
     */
    private ListAdapter observedAdapter;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    /**
     * Nothing is pinned again until updatePinned runs on the next scroll callback.
     */
    private void onDataChanged() {
        pinnedView = null;
        pinnedPosition = -1;
        if (indexBarView != null) {
            indexBarView.setVisibility(observedAdapter != null && observedAdapter.getCount() > 0 ? VISIBLE : GONE);
        }
        invalidate();
    }

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super directly so the overridden setOnScrollListener below does not capture the
        // internal listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (delegateScrollListener != null) {
                    delegateScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (delegateScrollListener != null) {
                    delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updatePinned(firstVisibleItem, visibleItemCount);
            }
        });
    }

    /**
     * 外部的滚动监听与吸顶处理同时生效。
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        delegateScrollListener = l;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    /**
     * 与这个列表配合的字母索引条，有数据时显示。
     */
    public void setIndexbarView(IndexBarView indexBarView) {
        this.indexBarView = indexBarView;
        indexBarView.setVisibility(getAdapter() != null && getAdapter().getCount() > 0 ? VISIBLE : GONE);
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // With header or footer views the ListView wraps the adapter. Unwrapping lets the pinned
        // check see the caller's adapter, whose positions exclude the header views.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        // The bounds check keeps lookups inside the wrapped adapter when a position is negative or
        // beyond it.
        return position >= 0 && position < adapter.getCount()
                && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        if (adapter == null || visibleItemCount == 0) {
            pinnedView = null;
            return;
        }
        // first is a wrapped-adapter position. It is negative while list header views are at the
        // top, so the loop below does not run and nothing is pinned.
        int first = firstVisibleItem - getHeaderViewsCount();
        int section = -1;
        // Walks back to the nearest header row. For example, first = 7 with headers at 0 and 5
        // gives section 5.
        for (int i = first; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // 第一个可见行本身就是分组标题且完全贴顶时，不需要另画
        View firstChild = getChildAt(0);
        if (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop()) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // The header view is rebuilt only when the section changes. Passing a null convertView
        // makes the adapter create a fresh view.
        if (section != pinnedPosition || pinnedView == null) {
            View view = adapter.getView(section, null, this);
            // Width is fixed to the list's content width and height is unrestricted, so the header
            // takes its natural height. Laying it out at 0,0 lets dispatchDraw place it with a
            // translate.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        // 下一个分组标题进入顶部区域时把当前吸顶标题往上推
        pinnedOffset = 0;
        int pinnedHeight = pinnedView.getHeight();
        // Starts at child 1 and stops at the first following header. Child i shows adapter
        // position first + i because children begin at firstVisibleItem.
        for (int i = 1; i < visibleItemCount; i++) {
            int adapterPos = first + i;
            if (isPinned(adapter, adapterPos)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedHeight + getPaddingTop()) {
                    // For example, with a 60px header, no padding and the next header's top at 40,
                    // the offset is -20, drawing the pinned header 20px higher.
                    pinnedOffset = next.getTop() - pinnedHeight - getPaddingTop();
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop() + pinnedOffset;
            canvas.save();
            // The clip stops a pushed-up header from drawing above the top padding; its bottom
            // edge rises with the offset, plus room for the shadow.
            canvas.clipRect(left, getPaddingTop(), left + pinnedView.getWidth(),
                    getPaddingTop() + pinnedView.getHeight() + pinnedOffset + (shadowVisible ? 8 : 0));
            canvas.translate(left, top);
            pinnedView.draw(canvas);
            if (shadowVisible) {
                shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + 8);
                shadow.draw(canvas);
            }
            canvas.restore();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops any header built from the previous adapter.
        pinnedView = null;
        pinnedPosition = -1;
        // Moves the observer to the new adapter, so changes in the old one no longer reach this
        // list.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (indexBarView != null) {
            indexBarView.setVisibility(adapter != null && adapter.getCount() > 0 ? VISIBLE : GONE);
        }
    }
}
