// Stand-in for Baidu BCE Android SDK (com.baidubce): CompleteMultipartUploadResponse.
package com.baidubce.services.bos.model;

public class CompleteMultipartUploadResponse {

    private final String eTag;

    public CompleteMultipartUploadResponse(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
