// Stand-in for Baidu BCE Android SDK (com.baidubce): AbortMultipartUploadRequest.
package com.baidubce.services.bos.model;

public class AbortMultipartUploadRequest {

    private final String bucketName;
    private final String key;
    private final String uploadId;

    public AbortMultipartUploadRequest(String bucketName, String key, String uploadId) {
        this.bucketName = bucketName;
        this.key = key;
        this.uploadId = uploadId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public String getUploadId() {
        return uploadId;
    }
}
