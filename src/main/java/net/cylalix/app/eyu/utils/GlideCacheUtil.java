/*
 * Clears both of Glide's caches from any thread, using the application context so the caller's
 * activity is not held. On the main thread it clears the memory cache there and the disk cache on
 * a new thread. Off the main thread it clears only the disk cache.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * 清除 Glide 的图片缓存（头像更换后用）。
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * 清内存缓存（须在主线程）和磁盘缓存（须在子线程）。
     */
    public void clearImageAllCache(final Context context) {
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(appContext).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(appContext).clearDiskCache();
        }
    }
}
