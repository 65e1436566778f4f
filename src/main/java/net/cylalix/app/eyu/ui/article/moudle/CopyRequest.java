/*
 * Setter-only request body. Any field left unset stays null.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 复制（转载）文章的请求：把文章 id 复制到用户的目录 categoryid。
 */
public class CopyRequest implements Serializable {

    private String access_token;
    private String userid;
    private String username;
    private String id;
    private String categoryid;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }
}
