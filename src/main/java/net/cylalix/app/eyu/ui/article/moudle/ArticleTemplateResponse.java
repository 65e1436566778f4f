package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 文章模板列表的返回。
 */
public class ArticleTemplateResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
