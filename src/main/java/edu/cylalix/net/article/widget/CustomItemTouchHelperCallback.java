/*
 * Configures ItemTouchHelper for vertical reordering started by a long press, with swiping turned
 * off. Each callback forwards to an optional listener. onMove reports false when no listener is
 * set. clearView runs the superclass reset of the dragged view before telling the listener that
 * the drag ended.
 */
package edu.cylalix.net.article.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 列表项长按后上下拖动排序（不支持侧滑删除），拖动和松手交给 OnItemTouchCallbackListener 处理。
 */
public class CustomItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface OnItemTouchCallbackListener {
        /**
         * 拖到 target 的位置，返回 true 表示已经移动
         */
        boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * 松手
         */
        void clearView();
    }

    private final OnItemTouchCallbackListener mListener;

    public CustomItemTouchHelperCallback(OnItemTouchCallbackListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down are the only drag directions. Swipe flags are zero, so this configuration
        // never triggers onSwiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Without a listener no move is reported, and the list order stays as it was.
        return mListener != null && mListener.onMove(recyclerView, viewHolder, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (mListener != null) {
            mListener.onSwiped(viewHolder, direction);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The superclass call resets the dragged item's view before the listener reacts, so the
        // listener sees the item back in normal state.
        super.clearView(recyclerView, viewHolder);
        if (mListener != null) {
            mListener.clearView();
        }
    }
}
