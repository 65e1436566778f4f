/*
 * Wraps ItemTouchHelper around a CustomItemTouchHelperCallback built from the listener, so callers
 * only pass the listener.
 */
package edu.cylalix.net.article.widget;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 长按拖动排序的 ItemTouchHelper，用 attachToRecyclerView 挂到列表上。
 */
public class CustomItemTouchHelper extends ItemTouchHelper {

    public CustomItemTouchHelper(CustomItemTouchHelperCallback.OnItemTouchCallbackListener listener) {
        super(new CustomItemTouchHelperCallback(listener));
    }
}
