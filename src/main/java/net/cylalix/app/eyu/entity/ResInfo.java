/*
 * Serializable record of one chosen textbook resource. The first five fields are private behind
 * accessors, and chapterName can only be read here; the rest are public fields read or set
 * directly.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 选中的一个教材资源（课程中心），随选择结果在界面间传递。
 */
public class ResInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String resId;
    private String title;
    private String fileExt;
    /**
     * File size as a number of bytes, separate from the text field fileSize; nothing in this class
     * keeps the two equal.
     */
    private long fileLength;
    private String chapterName;

    public String courseId;
    public String creatorName;
    public String createTime;
    public String downUrl;
    /** 文件在内容库里的 id（登记到班级文件时用） */
    public String fid;
    /** 文件大小的文本（字节数） */
    public String fileSize;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCreatorName() {
        return creatorName;
    }
}
