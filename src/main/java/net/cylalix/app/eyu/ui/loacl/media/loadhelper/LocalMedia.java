/*
 * Holds one row of the local-file list. getItemType returns itemType, so a multi-type adapter can
 * choose the folder or file layout. The network-disk folder entry is built with a null path.
 * choose is a mutable selection flag kept on the item itself.
 */
package net.cylalix.app.eyu.ui.loacl.media.loadhelper;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 本机的一个文件或文件夹（文件选择页“本地文件”）。itemType 为 1 是文件夹，2 是文件；
 * modifyDate 为修改时间（秒），duration 为文件大小（字节）。
 */
public class LocalMedia implements MultiItemEntity {

    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_FILE = 2;

    public int itemType;
    public String title;
    public long modifyDate;
    public boolean choose;
    private String path;
    private long duration;

    public LocalMedia(String path, String title, long duration, long modifyDate, int itemType) {
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.modifyDate = modifyDate;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
