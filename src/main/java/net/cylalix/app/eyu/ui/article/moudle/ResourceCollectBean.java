package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 收藏的资源：资源 ID、文件名、扩展名、大小、收藏人和收藏时间（yyyy-MM-dd HH:mm:ss）。
 */
public class ResourceCollectBean implements Serializable {

    public String resId;
    public String fileName;
    public String fileExt;
    public long fileSize;
    public String userId;
    public String userName;
    public String collectTime;
}
