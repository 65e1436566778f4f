/*
 * ItemTouchHelper asks getMovementFlags before a drag and onMove each time the dragged row passes
 * over another. Accepted moves are forwarded to the adapter, which must implement
 * OnItemMoveListener for any move to happen. Swiping is disabled by passing zero swipe flags, so
 * onSwiped is never reached.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 应用管理中拖动排序：只在编辑状态下、同一分组内拖动，拖动由适配器在长按时开始。
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    public interface OnItemMoveListener {
        /** 把 fromPosition 的项移到 toPosition，成功时返回 true */
        boolean onItemMove(int fromPosition, int toPosition);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero flags make headers, and every row outside edit mode, undraggable.
        if (!ChannelNewAdapter.isEditMode || !ChannelNewAdapter.isAppType(viewHolder.getItemViewType())) {
            return 0;
        }
        // All four directions are allowed; the second argument of 0 turns swiping off.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rejects targets of a different type before the adapter, which repeats the same check on
        // its own list.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            return ((OnItemMoveListener) recyclerView.getAdapter())
                    .onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Without an OnItemMoveListener adapter every move is refused.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off. ChannelNewAdapter calls startDrag itself, so dragging is
        // limited to common and extra apps in edit mode.
        return false;
    }
}
