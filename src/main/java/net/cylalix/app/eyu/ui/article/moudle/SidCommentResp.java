/*
 * A read-only response: code and message sit at the top, and the comments sit two levels down.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 工作室文章评论（添加、列表）的返回：result.list 为文章的评论（添加后为加上新评论的列表）。
 */
public class SidCommentResp implements Serializable {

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

    /**
     * Reaching the comments takes getResult().getList(), and either step can return null, so both
     * need a check.
     */
    public static class Result implements Serializable {
        private List<CommentListResponse.Comment> list;

        public List<CommentListResponse.Comment> getList() {
            return list;
        }
    }
}
