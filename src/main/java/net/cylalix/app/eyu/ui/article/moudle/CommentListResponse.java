package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 文章评论列表的返回。
 */
public class CommentListResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
