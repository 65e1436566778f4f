/*
 * Write-only holder of an access token and user id. Fields are set through setters and have no
 * getters, so they stay null unless set.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 稿件栏目分类 / 贡献稿件的请求。
 */
public class ArticleContributeRequest implements Serializable {

    private String access_token;
    private String userid;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
