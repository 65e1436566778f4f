// Stand-in for Baidu BCE Android SDK (com.baidubce): UploadPartResponse.
package com.baidubce.services.bos.model;

public class UploadPartResponse {

    private final PartETag partETag;

    public UploadPartResponse(int partNumber, String eTag) {
        this.partETag = new PartETag(partNumber, eTag);
    }

    public PartETag getPartETag() {
        return partETag;
    }
}
