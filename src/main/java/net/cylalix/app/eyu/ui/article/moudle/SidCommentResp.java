package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 工作室文章评论（添加、列表）的返回。
 */
public class SidCommentResp implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
