/*
 * Builds absolute paths for chat cache files in subfolders of the application cache directory,
 * creating a subfolder the first time it is needed.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;

/**
 * 聊天用到的本地缓存文件路径
 */
public class FileUtil {

    private FileUtil() {
    }

    private static String getDir(String name) {
        File dir = new File(EyuApplication.I.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 缓存文件（图片等）的完整路径
     */
    public static String getCacheFilePath(String fileName) {
        // For example, "a.jpg" gives <cacheDir>/chat/a.jpg; only the folder is created, not the
        // file.
        return getDir("chat") + File.separator + fileName;
    }

    /**
     * 语音消息下载到本地的完整路径
     */
    public static String getVoiceCacheFile(String fileName) {
        return getDir("voice") + File.separator + fileName;
    }
}
