/*
 * Plain serializable data object for one activity message. Its fields are filled by JSON mapping
 * and read back through getters.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 精彩活动消息的内容（Gson 由消息 JSON 映射）。
 */
public class ExcitingActivity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String url;
    /**
     * Has a getter but no setter, so only deserialization fills it.
     */
    private String activityBigImgUrl;
    /**
     * Primitive long, so a missing value reads as 0 rather than null.
     */
    private long createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActivityBigImgUrl() {
        return activityBigImgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
