/*
 * Twenty fields, each with its own setter and none with a getter; the first nine share their names
 * with the plain article request, but content here is a list of sections rather than one string.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.Cover;
import java.io.Serializable;
import java.util.List;

/**
 * 模板文章的发布、编辑、存草稿请求：content 为各段，cover 为封面。
 */
public class TemplateArticleRequest implements Serializable {

    private String access_token;
    private String id;
    private String userid;
    private String username;
    private String usertype;
    private String title;
    private String type;
    /**
     * The list is stored by reference, so adding to or removing from it after setContent changes
     * what this request holds.
     */
    private List<Article> content;
    private Cover cover;
    /**
     * musicid, categoryid and templateid are plain String ids; each stays null if its setter is
     * never called.
     */
    private String musicid;
    private String categoryid;
    private String external_type;
    private String tags;
    /**
     * comment_status, copy_status and istop are Strings, not booleans, so their values are
     * whatever the caller passes; nothing here checks them.
     */
    private String comment_status;
    private String copy_status;
    private String istop;
    private String areacode;
    private String templateid;
    private String status;
    /**
     * id and draftid are separate fields, so one request can carry an article id and a draft id at
     * the same time.
     */
    private String draftid;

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

    public void setContent(List<Article> content) {
        this.content = content;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setExternal_type(String external_type) {
        this.external_type = external_type;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }

    public void setCopy_status(String copy_status) {
        this.copy_status = copy_status;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDraftid(String draftid) {
        this.draftid = draftid;
    }
}
