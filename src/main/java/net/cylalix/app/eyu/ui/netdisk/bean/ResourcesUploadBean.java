/*
 * Describes one pending upload in the netdisk queue as a Serializable value object. Callers read
 * and write file, fileType, resourcesBean and the group or chapter targets directly, while the
 * target directory and progress go through accessors. uploadStatus is public and also wrapped by
 * getUploadStatus and setUploadStatus, so both routes change the same field.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 网盘上传队列中的一项：本地文件（或已有的网盘资源 resourcesBean）、上传到哪里（个人网盘、班级文件、教材章节）、
 * 目标目录和上传状态。uploadStatus：0 等待，1 上传中，2 暂停，3 失败，4 网盘已有无需上传（传完的从队列里去掉）。
 */
public class ResourcesUploadBean implements Serializable {

    /**
     * 上传去处：个人网盘、班级文件、教材资源
     */
    public enum FileType {
        PERSON,
        CLASSFILE,
        TEACHFILE
    }

    public File file;
    public FileType fileType;
    public ResourcesBean resourcesBean;
    public String groupId;
    public String chapterId;
    public String chapterName;
    public int uploadStatus;
    /**
     * Id of the catalog the file is uploaded into.
     */
    private String parentCatalogId;
    private int uploadProgress;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public void setParentCatalogId(String parentCatalogId) {
        this.parentCatalogId = parentCatalogId;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }
}
