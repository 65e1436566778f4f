// Stand-in for Baidu BCE Android SDK (com.baidubce): InitiateMultipartUploadRequest.
package com.baidubce.services.bos.model;

public class InitiateMultipartUploadRequest {

    private final String bucketName;
    private final String key;

    public InitiateMultipartUploadRequest(String bucketName, String key) {
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }
}
