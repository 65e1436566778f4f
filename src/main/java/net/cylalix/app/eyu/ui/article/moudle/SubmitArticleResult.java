package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 发布、编辑文章的返回：code、message，result 为文章 ID。
 */
public class SubmitArticleResult implements Serializable {

    private String code;
    private String message;
    private String result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
}
