/*
 * Mutable Serializable bean for one section of an article. Every field starts as null, 0 or false
 * and is changed through its setter. The two-argument constructor sets only the image path and the
 * text.
 */
package edu.cylalix.net.article.models;

import java.io.Serializable;

/**
 * 文章（模板文章）的一段：文字 text、图片 imageUrl、视频（videoUrl 及本地封面 localeVideoUrl）、链接及其说明，
 * 以及在编辑页中的顺序和展开/隐藏状态。
 */
public class Article implements Serializable {

    /**
     * Content fields; each stays null until it is set, so a section may lack any of them.
     */
    private String text;
    private String imageUrl;
    private String videoUrl;
    private String localeVideoUrl;
    private String link;
    private String linkDesc;
    private int order;
    /**
     * Position data for the editor, held only as plain ints with no range checks.
     */
    private int index;
    /**
     * Display flags, both false on a new section.
     */
    private boolean expand;
    private boolean hide;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLocaleVideoUrl() {
        return localeVideoUrl;
    }

    public void setLocaleVideoUrl(String localeVideoUrl) {
        this.localeVideoUrl = localeVideoUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * Leaves every field at its default, to be filled through the setters.
     */
    public Article() {
    }

    /**
     * 新建一段：图片路径和文字，两者之一可以为 ""。
     */
    public Article(String imageUrl, String text) {
        this.imageUrl = imageUrl;
        this.text = text;
    }
}
