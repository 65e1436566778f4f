/*
 * Shares picker state through static lists. IMAGES holds what the grid shows, and SELECTED_IMAGES
 * holds the picks in the order they were made. clear empties only IMAGES, so selections survive a
 * folder switch. Lookups go through ImageItem.equals, which compares paths, so a fresh object for
 * a file that is already picked toggles the existing pick off.
 */
package edu.cylalix.net.article.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器的共享数据：当前文件夹的图片 IMAGES、已选图片 SELECTED_IMAGES（按选择顺序）。
 */
public class ImageListContent {

    public static final List<ImageItem> IMAGES = new ArrayList<ImageItem>();

    public static final List<ImageItem> SELECTED_IMAGES = new ArrayList<ImageItem>();

    /**
     * 是否刚刚因为达到最多可选张数而没能选中
     */
    public static boolean bReachMaxNumber = false;

    /**
     * 列表第一格的“拍照”
     */
    public static final ImageItem cameraItem = new ImageItem("", "", 0);

    public static void clear() {
        IMAGES.clear();
    }

    public static void addAll(List<ImageItem> items) {
        IMAGES.addAll(items);
    }

    /**
     * 插入到 IMAGES 的 index 位置。
     */
    public static void addSortItem(ImageItem item, int index) {
        IMAGES.add(index, item);
    }

    public static boolean isImageSelected(ImageItem item) {
        return SELECTED_IMAGES.contains(item);
    }

    /**
     * 已选则取消，未选则加到已选的末尾。
     */
    public static void toggleImageSelected(ImageItem item) {
        if (SELECTED_IMAGES.contains(item)) {
            SELECTED_IMAGES.remove(item);
        } else {
            SELECTED_IMAGES.add(item);
        }
    }
}
