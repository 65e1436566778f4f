/*
 * Article record shared by list and detail replies and used as a multi-type list entity. Most
 * fields are strings with getters, and only some have setters, so values like status, tags, counts
 * and template id can only be read. content is held as Object because the reply may put a string
 * or another shape there; getContent hands it out only as a String, and template paragraphs live
 * in articleList. getItemType picks the row layout from cover_image alone.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.Music;
import java.io.Serializable;
import java.util.List;

/**
 * 一篇文章（收获）：基本信息、内容（普通文章为 article_content 的 HTML，模板文章为 articleList 各段）、
 * 封面、背景音乐、目录和发布状态。type 为 "template" 时是模板文章。
 * 有封面图时在列表中显示为单图样式（1），否则为 2。
 */
public class ArticleDetail implements Serializable, MultiItemEntity {

    private String id;
    private String title;
    private String type;
    /** 普通文章为 HTML 字符串；模板文章的列表回复里是段落数组（解析后改用 articleList）。 */
    private Object content;
    private String article_content;
    private List<Article> articleList;
    /**
     * Typed Object with an untyped getter and setter, so callers must check its runtime type
     * before use.
     */
    private Object cover;
    private String cover_image;
    private String app_offset;
    private Music music;
    private String musicid;
    private String musicname;
    private String categoryid;
    private String tags;
    private String comment_status;
    private String copy_status;
    private String copyid;
    private String external_type;
    private String istop;
    private String areacode;
    private String templateid;
    private String publishid;
    private String status;
    private String platformCode;
    private String userid;
    private String username;
    private String usertype;
    /**
     * View and like counts are kept as strings. Parse them before any arithmetic, and expect null
     * when the reply omits them.
     */
    private String view_count;
    /** 点赞数 */
    private String like_count;
    private String datetime;
    private String updatetime;
    /**
     * A primitive long defaults to 0 when absent, while draftId can be null. Check 0 here, not
     * null.
     */
    private long create_time;
    /**
     * A boxed Long, so null means no draft id was set.
     */
    private Long draftId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns null both when content is null and when it holds a non-string value such as a list.
     * A null here does not mean the article is empty.
     */
    public String getContent() {
        return content instanceof String ? (String) content : null;
    }

    /**
     * Accepts only a String, so after this call getContent always returns the value just set.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getArticle_content() {
        return article_content;
    }

    public void setArticle_content(String article_content) {
        this.article_content = article_content;
    }

    public List<Article> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    public Object getCover() {
        return cover;
    }

    public void setCover(Object cover) {
        this.cover = cover;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getApp_offset() {
        return app_offset;
    }

    public void setApp_offset(String app_offset) {
        this.app_offset = app_offset;
    }

    public Music getMusic() {
        return music;
    }

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getMusicname() {
        return musicname;
    }

    public void setMusicname(String musicname) {
        this.musicname = musicname;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getTags() {
        return tags;
    }

    public String getComment_status() {
        return comment_status;
    }

    public String getCopy_status() {
        return copy_status;
    }

    public String getCopyid() {
        return copyid;
    }

    public String getExternal_type() {
        return external_type;
    }

    public String getIstop() {
        return istop;
    }

    public String getAreacode() {
        return areacode;
    }

    public String getTemplateid() {
        return templateid;
    }

    public String getPublishid() {
        return publishid;
    }

    public String getStatus() {
        return status;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getView_count() {
        return view_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public Long getDraftId() {
        return draftId;
    }

    public void setDraftId(Long draftId) {
        this.draftId = draftId;
    }

    @Override
    public int getItemType() {
        // A null or empty cover_image gives 2, and "a.jpg" gives 1. A blank " " also gives 1,
        // because only the length is checked.
        return cover_image != null && cover_image.length() > 0 ? 1 : 2;
    }
}
