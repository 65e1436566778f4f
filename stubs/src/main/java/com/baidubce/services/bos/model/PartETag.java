// Stand-in for Baidu BCE Android SDK (com.baidubce): PartETag, one uploaded part of a multipart upload.
package com.baidubce.services.bos.model;

public class PartETag {

    private int partNumber;
    private String eTag;

    public PartETag(int partNumber, String eTag) {
        this.partNumber = partNumber;
        this.eTag = eTag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getETag() {
        return eTag;
    }

    @Override
    public String toString() {
        return "PartETag [partNumber=" + partNumber + ", eTag=" + eTag + "]";
    }
}
