/*
 * A row for a list adapter that picks its layout from getItemType.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 收藏的资源：资源 ID、文件名、扩展名、大小、收藏人和收藏时间（yyyy-MM-dd HH:mm:ss）。
 * 视频（mp4、avi）在收藏列表中带缩略图（1），其他显示类型图标（2）。
 */
public class ResourceCollectBean implements Serializable, MultiItemEntity {

    public String resId;
    public String fileName;
    public String fileExt;
    public long fileSize;
    public String userId;
    public String userName;
    public String collectTime;

    @Override
    public int getItemType() {
        // The match is exact and case-sensitive, so "MP4" or ".mp4" gives 2; a null fileExt also
        // gives 2, because equals is called on the literal.
        return "mp4".equals(fileExt) || "avi".equals(fileExt) ? 1 : 2;
    }
}
