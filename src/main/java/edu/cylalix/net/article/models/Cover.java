/*
 * Holds one serializable article cover candidate: a public image URL and check flag, plus private
 * thumbnail and offset strings that are filled through setters.
 */
package edu.cylalix.net.article.models;

import java.io.Serializable;

/**
 * 文章封面：imageUrl 为图片，app_thumb 为提交给服务器的封面地址、app_offset 为长图封面的偏移，check 表示在封面选择列表中被选中。
 */
public class Cover implements Serializable {

    public String imageUrl;
    public boolean check;
    private String app_thumb;
    private String app_offset;

    public void setApp_thumb(String app_thumb) {
        this.app_thumb = app_thumb;
    }

    public String getApp_offset() {
        return app_offset;
    }

    public void setApp_offset(String app_offset) {
        this.app_offset = app_offset;
    }
}
