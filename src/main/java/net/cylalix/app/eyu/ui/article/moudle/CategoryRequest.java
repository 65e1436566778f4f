/*
 * Holds an opaque config object that goes along with the category request.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 新增、删除、编辑目录的请求。config 不发给服务器，随返回交回页面。
 */
public class CategoryRequest implements Serializable {

    /**
     * transient leaves config out of Java serialization, so a serialized and restored request
     * comes back with config null.
     */
    private transient Object config;

    public Object getConfig() {
        return config;
    }

    public void setConfig(Object config) {
        this.config = config;
    }
}
