// Stand-in for Baidu BCE Android SDK (com.baidubce): InitiateMultipartUploadResponse.
package com.baidubce.services.bos.model;

public class InitiateMultipartUploadResponse {

    private final String uploadId;

    public InitiateMultipartUploadResponse(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }
}
