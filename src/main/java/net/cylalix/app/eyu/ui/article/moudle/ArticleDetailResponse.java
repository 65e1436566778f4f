/*
 * Detail reply whose Result holds a single ArticleDetail in info. Either result or info is null
 * when the reply lacks it, so check both before use.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 文章详情的返回：result.info 为文章。
 */
public class ArticleDetailResponse implements Serializable {

    private String code;
    private String message;
    private Result result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private ArticleDetail info;

        public ArticleDetail getInfo() {
            return info;
        }
    }
}
