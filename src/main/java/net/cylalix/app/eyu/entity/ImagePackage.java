/*
 * Wraps a list of image addresses so the whole set can travel as one serializable object.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 要在图片浏览界面中查看的一组图片地址。
 */
public class ImagePackage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setUrls is called.
     */
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
