/*
 * Holds one serializable menu entry. The two-argument constructor sets the title and icon
 * resource, and id can be set afterwards. platform has only a getter. resoureId stays 0 when the
 * empty constructor is used.
 */
package edu.cylalix.net.article.models;

import java.io.Serializable;

/**
 * 操作菜单中的一项：标题和图标资源 resoureId；用作评论尾行或不喜欢原因时还带 id 和平台 platform。
 */
public class OperateItem implements Serializable {

    private String title;
    private int resoureId;
    private String id;
    private String platform;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResoureId() {
        return resoureId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public OperateItem() {
    }

    public OperateItem(String title, int resoureId) {
        this.title = title;
        this.resoureId = resoureId;
    }
}
