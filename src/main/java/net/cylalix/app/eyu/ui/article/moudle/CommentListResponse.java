/*
 * Comment list reply with a total count and a list of comments inside Result. Result can be null
 * when the reply omits it, and count defaults to 0.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 文章评论列表的返回：result 中 count 为评论数，list 为评论。
 */
public class CommentListResponse implements Serializable {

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
         * Read separately from list, so nothing here keeps count equal to list.size(). Use it for
         * totals, not for indexing the list.
         */
        private int count;
        private List<Comment> list;

        public int getCount() {
            return count;
        }

        public List<Comment> getList() {
            return list;
        }
    }

    /**
     * 一条评论：评论人、内容、时间（秒）。
     */
    public static class Comment implements Serializable {
        private String username;
        private String content;
        /**
         * Stored as a string even though it holds seconds. Parse it and multiply by 1000 before
         * passing it to millisecond time APIs.
         */
        private String datetime;

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public String getDatetime() {
            return datetime;
        }
    }
}
