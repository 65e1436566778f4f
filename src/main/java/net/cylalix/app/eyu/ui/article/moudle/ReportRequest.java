/*
 * Sixteen String fields, each set through its own setter and never checked; the fields prefixed
 * bus describe the reported item and its author, and the fields after viewUrl describe the
 * reporting user and where they belong.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * “不感兴趣”上报：被上报文章及作者，上报人及所在平台、机构，类别、类型（dislike 不感兴趣 / accuse 举报）和原因。
 */
public class ReportRequest implements Serializable {

    private String category;
    private String busId;
    private String busPlatformCode;
    private String busUserPlatformCode;
    private String busAuthorId;
    private String busAuthorName;
    private String title;
    private String viewUrl;
    private String userId;
    private String userName;
    private String platformCode;
    private String userPlatformCode;
    private String orgId;
    /**
     * This is the only field with a getter, so it is the one value a caller can read back from a
     * built request; nothing limits it to a fixed set of words.
     */
    private String type;
    /**
     * reasonCode and reason are set separately, and nothing keeps the code and the text in step.
     */
    private String reasonCode;
    private String reason;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setBusPlatformCode(String busPlatformCode) {
        this.busPlatformCode = busPlatformCode;
    }

    public void setBusUserPlatformCode(String busUserPlatformCode) {
        this.busUserPlatformCode = busUserPlatformCode;
    }

    public void setBusAuthorId(String busAuthorId) {
        this.busAuthorId = busAuthorId;
    }

    public void setBusAuthorName(String busAuthorName) {
        this.busAuthorName = busAuthorName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setUserPlatformCode(String userPlatformCode) {
        this.userPlatformCode = userPlatformCode;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
