/*
 * Describes one image by name, path and time, and is serializable so it can be passed between
 * screens. Equality and the hash use only the path. Two separate objects for the same file
 * therefore count as one in list lookups such as contains and remove.
 */
package edu.cylalix.net.article.models;

import java.io.Serializable;

/**
 * 图片选择器中的一张图片。path 为空的那一项是“拍照”格子（ImageListContent.cameraItem）。
 * 作为图片编辑结果发出时，state 为 0 表示删除，1 表示编辑后的新图片在 path。
 */
public class ImageItem implements Serializable {

    public String name;
    public String path;
    public long time;
    public int state;

    public ImageItem() {
    }

    public ImageItem(String name, String path, long time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }

    public boolean isCamera() {
        return path == null || path.length() == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
