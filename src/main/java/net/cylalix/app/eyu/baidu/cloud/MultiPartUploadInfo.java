/*
 * Plain holder with no logic, meant to be serialized and read back. The upload ID and part ETags
 * together identify which parts of the named object are already stored.
 */
package net.cylalix.app.eyu.baidu.cloud;

import com.baidubce.services.bos.model.PartETag;

import java.util.List;

/**
 * 分片上传的断点信息：以本地文件路径为键存入偏好（Gson 序列化），下次上传同一文件时从已传的分片继续。
 */
public class MultiPartUploadInfo {
    private String filePath;
    private String bucketName;
    private String destName;
    private String uploadId;
    /**
     * One entry per uploaded part; it may be null until set.
     */
    private List<PartETag> partETags;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public List<PartETag> getPartETags() {
        return partETags;
    }

    public void setPartETags(List<PartETag> partETags) {
        this.partETags = partETags;
    }
}
