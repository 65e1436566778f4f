// Stand-in for Tencent COS XML SDK (com.tencent.cos.xml.transfer): COSXMLTask, a handle on one transfer.
package com.tencent.cos.xml.transfer;

/** A running upload or download; cancel() stops it. */
public class COSXMLTask {

    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
