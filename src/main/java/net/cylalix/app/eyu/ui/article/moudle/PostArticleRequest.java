/*
 * A plain request object whose fields can only be written, through one setter each; it has no
 * getters, so nothing in this class reads the values back.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import edu.cylalix.net.article.models.Cover;

import java.io.Serializable;

/**
 * 普通文章的发布、编辑、存草稿、删除请求。
 */
public class PostArticleRequest implements Serializable {

    /**
     * The token and the user fields are independent setters; nothing here requires them to be set
     * together, and any one left unset stays null.
     */
    private String access_token;
    private String id;
    private String userid;
    private String username;
    private String usertype;
    private String title;
    /** "post"：content 为 HTML */
    private String type;
    /**
     * A single String, unlike the list of sections in the template request; cover is held by
     * reference, so later changes to that Cover object show up here.
     */
    private String content;
    private Cover cover;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }
}
