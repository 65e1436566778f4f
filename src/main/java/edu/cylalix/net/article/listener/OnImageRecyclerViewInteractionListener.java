/*
 * Single callback that receives the ImageItem chosen in an image list.
 */
package edu.cylalix.net.article.listener;

import edu.cylalix.net.article.models.ImageItem;

/**
 * 在图片列表中点了一张图片（或拍照格子）。
 */
public interface OnImageRecyclerViewInteractionListener {
    void onImageItemInteraction(ImageItem item);
}
