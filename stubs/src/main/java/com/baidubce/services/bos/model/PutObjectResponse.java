// Stand-in for Baidu BCE Android SDK (com.baidubce): PutObjectResponse.
package com.baidubce.services.bos.model;

public class PutObjectResponse {

    private final String eTag;

    public PutObjectResponse(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }

    @Override
    public String toString() {
        return "PutObjectResponse [eTag=" + eTag + "]";
    }
}
