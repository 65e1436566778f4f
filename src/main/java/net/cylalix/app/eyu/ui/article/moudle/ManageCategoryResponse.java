/*
 * Reply for category edits. Its config is carried back to the page through setConfig after the
 * reply is built.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 新增、删除、编辑目录的返回。config 为发请求时带上的 CategoryRequest 的 config，原样交给页面。
 */
public class ManageCategoryResponse implements Serializable {

    private String code;
    private String message;
    /**
     * Not transient here, unlike the field in CategoryRequest, so it survives Java serialization
     * once set.
     */
    private Object config;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getConfig() {
        return config;
    }

    public void setConfig(Object config) {
        this.config = config;
    }
}
