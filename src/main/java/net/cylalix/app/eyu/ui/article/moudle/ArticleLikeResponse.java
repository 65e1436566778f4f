package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 文章点赞的返回。
 */
public class ArticleLikeResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
