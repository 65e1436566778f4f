/*
 * A read-only response three levels deep; the new article id is read as
 * getResult().getInfo().getId(), and each step is null when that part was never filled.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 发布、编辑文章的返回：code、message，result.info 为发布后的文章（含文章 ID）。
 */
public class SubmitArticleResult implements Serializable {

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
        private Info info;

        public Info getInfo() {
            return info;
        }
    }

    /**
     * Info keeps only the article id as a String, even though the sync request takes the id as an
     * int.
     */
    public static class Info implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }
}
