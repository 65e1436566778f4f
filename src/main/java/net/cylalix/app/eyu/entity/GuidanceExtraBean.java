/*
 * Serializable data object describing one attachment. It has eight fields that are only stored and
 * returned, and none is checked or derived from another.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 聊天中发送的资源/附件：资源 id、名称、扩展名、大小和下载、预览地址。
 */
public class GuidanceExtraBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String resourceId;
    private String resourceName;
    private String resourceExt;
    /**
     * Primitive long, so a missing size reads as 0 rather than null. This class fixes no unit for
     * it.
     */
    private long resourceSize;
    /**
     * The four address fields below are kept exactly as given. None is computed from another, so
     * each must be set on its own.
     */
    private String fileUrl;
    private String fileFid;
    private String filePreUrl;
    private String downloadUrl;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceExt() {
        return resourceExt;
    }

    public void setResourceExt(String resourceExt) {
        this.resourceExt = resourceExt;
    }

    public long getResourceSize() {
        return resourceSize;
    }

    public void setResourceSize(long resourceSize) {
        this.resourceSize = resourceSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileFid() {
        return fileFid;
    }

    public void setFileFid(String fileFid) {
        this.fileFid = fileFid;
    }

    public String getFilePreUrl() {
        return filePreUrl;
    }

    public void setFilePreUrl(String filePreUrl) {
        this.filePreUrl = filePreUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
