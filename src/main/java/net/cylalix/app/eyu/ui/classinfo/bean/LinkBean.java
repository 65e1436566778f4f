/*
 * Holds a link's address and title in private fields reached only through the getters and setters;
 * both start null.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

/**
 * 讨论附带的链接：地址与标题
 */
public class LinkBean implements Serializable {
    private String link_url;
    private String link_title;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getLink_title() {
        return link_title;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }
}
