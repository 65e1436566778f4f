/*
 * Like reply with code, message and a Result of two ints. Both ints default to 0 when missing,
 * which reads the same as "not liked" and zero likes.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 文章点赞的返回：result 中 status 为点赞后是否已赞（1 已赞，0 已取消），count 为文章的点赞数。
 */
public class ArticleLikeResponse implements Serializable {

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
        /**
         * 1 means liked after the call and 0 means cancelled. The value is an int, so an absent
         * field cannot be told apart from 0.
         */
        private int status;
        private int count;

        public int getStatus() {
            return status;
        }

        public int getCount() {
            return count;
        }
    }
}
