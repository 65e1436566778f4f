/*
 * The fields sent to the server are set through setters, and only username, usertype and
 * commentConfig can be read back.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 发表、删除评论的请求。commentConfig 不发给服务器，随返回交回页面。
 */
public class SubmitCommentRequest implements Serializable {

    /**
     * The token and the commenter fields are independent setters; nothing requires them to be
     * filled together, and any one left unset stays null.
     */
    private String access_token;
    /** 文章 ID */
    private String id;
    private String userid;
    private String username;
    private String usertype;
    private String content;
    /**
     * transient keeps this field out of Java serialization; as an untyped Object it can carry any
     * page state, and the page must cast it back to the type it stored.
     */
    private transient Object commentConfig;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public Object getCommentConfig() {
        return commentConfig;
    }

    public void setCommentConfig(Object commentConfig) {
        this.commentConfig = commentConfig;
    }
}
