// Stand-in for Baidu BCE Android SDK (com.baidubce): UploadPartRequest.
package com.baidubce.services.bos.model;

import java.io.InputStream;

public class UploadPartRequest {

    private String bucketName;
    private String key;
    private String uploadId;
    private InputStream inputStream;
    private long partSize;
    private int partNumber;

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public long getPartSize() {
        return partSize;
    }

    /** 1-based. */
    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public int getPartNumber() {
        return partNumber;
    }
}
