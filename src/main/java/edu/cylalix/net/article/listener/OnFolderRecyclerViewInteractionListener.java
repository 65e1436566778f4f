/*
 * Single callback that receives the FolderItem chosen in a folder list.
 */
package edu.cylalix.net.article.listener;

import edu.cylalix.net.article.models.FolderItem;

/**
 * 在文件夹列表中点了一个文件夹。
 */
public interface OnFolderRecyclerViewInteractionListener {
    void onFolderItemInteraction(FolderItem item);
}
