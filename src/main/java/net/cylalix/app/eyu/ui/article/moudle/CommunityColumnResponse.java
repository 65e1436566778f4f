package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 社区活动栏目列表的返回。
 */
public class CommunityColumnResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
