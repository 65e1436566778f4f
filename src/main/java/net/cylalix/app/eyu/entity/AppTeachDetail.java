/*
 * Holds shared text content: a title, a body, a source address and an image list. Title and
 * content have getters and setters, while the address and the image list can only be set here.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 网页里分享出去的图文内容：标题、正文、原文地址和图片列表。
 */
public class AppTeachDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String newsUrl;
    private ArrayList<String> imgList;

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

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }
}
