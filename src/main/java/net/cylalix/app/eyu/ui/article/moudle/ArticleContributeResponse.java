package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 稿件栏目分类 / 贡献稿件的返回。
 */
public class ArticleContributeResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
