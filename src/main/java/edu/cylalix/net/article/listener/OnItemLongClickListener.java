/*
 * Single callback that receives the long-pressed view and its position.
 */
package edu.cylalix.net.article.listener;

import android.view.View;

/**
 * 长按列表中第 pos 项。
 */
public interface OnItemLongClickListener {
    void onLongClick(View v, int pos);
}
