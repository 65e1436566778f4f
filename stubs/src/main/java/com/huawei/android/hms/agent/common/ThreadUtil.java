// Stand-in for Huawei HMSAgent (com.huawei.android.hms.agent): ThreadUtil, a shared background executor.
package com.huawei.android.hms.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadUtil {
    INST;

    private ExecutorService executor;

    /** Runs the task on a pooled background thread. */
    public void excute(Runnable runnable) {
        synchronized (this) {
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
        }
        executor.execute(runnable);
    }
}
