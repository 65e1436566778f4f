package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 稿件列表的返回。
 */
public class ContributeListResult implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
