package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 普通文章的发布、编辑、存草稿、删除请求。
 */
public class PostArticleRequest implements Serializable {

    private String access_token;
    private String id;
    private String userid;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
