/*
 * Only code and message are mapped and both are read-only; this class keeps no list data from the
 * reply.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 名师工作室文章列表的返回。
 */
public class StudioListResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
