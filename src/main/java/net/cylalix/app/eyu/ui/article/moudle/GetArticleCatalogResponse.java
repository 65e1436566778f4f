package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 文章目录的返回。
 */
public class GetArticleCatalogResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
