// Stand-in for Baidu BCE Android SDK (com.baidubce): BosProgressCallback.
package com.baidubce.services.bos.callback;

/** Told how many bytes of the request body have been sent so far. */
public interface BosProgressCallback {

    void onProgress(long currentSize, long totalSize);
}
