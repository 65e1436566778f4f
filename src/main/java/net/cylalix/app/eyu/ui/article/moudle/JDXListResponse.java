/*
 * Maps only code and message. Any list data in the reply is not held by this class.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 基地校（JDX）文章列表的返回。
 */
public class JDXListResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
