/*
 * Serializable attachment record with private fields and a getter and setter for each. Nothing is
 * validated, so any field stays null or zero until it is set. Serializing a WorkBean also
 * serializes the ResInfo it holds.
 */
package net.cylalix.app.eyu.ui.work.bean;

import net.cylalix.app.eyu.entity.ResInfo;

import java.io.Serializable;

/**
 * 作业/讨论里的一个附件：本地路径 url、上传后的 download_url、附件类型（图片、音频、视频、资源等）、
 * 时长、资源信息。
 */
public class WorkBean implements Serializable {

    /**
     * An int code for the attachment kind; it is 0 until setExtraType is called.
     */
    private int extraType;
    /**
     * url and download_url are separate fields, so setting one leaves the other unchanged.
     */
    private String url;
    private String download_url;
    private long duration;
    private String resourceId;
    private String resourceName;
    private String resourceExt;
    /**
     * A long, so sizes past the int range still fit.
     */
    private long fileLength;
    private ResInfo resInfo;

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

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

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
