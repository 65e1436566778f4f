/*
 * Only code and message are mapped, and both are read-only, so they stay null unless set from
 * outside the class's methods.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 资源详情的返回。
 */
public class ResourceDetailResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
