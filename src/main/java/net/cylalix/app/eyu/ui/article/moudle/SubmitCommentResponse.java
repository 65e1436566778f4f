/*
 * Only code and message come from the reply; commentConfig is the one field with a setter.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 发表、删除评论的返回。commentConfig 为发请求时带上的 SubmitCommentRequest 的 commentConfig，原样交给页面。
 */
public class SubmitCommentResponse implements Serializable {

    private String code;
    private String message;
    /**
     * Unlike the request's field, this one is not transient, so it is part of the Java serialized
     * form; it stays null until setCommentConfig is called.
     */
    private Object commentConfig;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getCommentConfig() {
        return commentConfig;
    }

    public void setCommentConfig(Object commentConfig) {
        this.commentConfig = commentConfig;
    }
}
