package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 发表、删除评论的请求。commentConfig 不发给服务器，随返回交回页面。
 */
public class SubmitCommentRequest implements Serializable {

    private String username;
    private String usertype;
    private transient Object commentConfig;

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
