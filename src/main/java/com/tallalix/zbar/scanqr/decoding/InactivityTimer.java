/*
 * Closes the activity after five minutes without a call to onActivity. Each call cancels the
 * pending task and schedules a fresh one on a single daemon thread, which does not keep the
 * process alive. shutdown cancels the task and stops the executor, after which onActivity can no
 * longer schedule.
 */
package com.tallalix.zbar.scanqr.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码页长时间（5 分钟）没有扫到内容时关闭页面，免得摄像头一直开着耗电。
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService inactivityTimer =
            Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * 有一次扫码动作，重新开始计时。
     */
    public void onActivity() {
        cancel();
        inactivityFuture = inactivityTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // Runs on the timer thread, not on the main thread.
                activity.finish();
            }
        }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // Passing true interrupts the task if it is already running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        inactivityTimer.shutdown();
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    }
}
