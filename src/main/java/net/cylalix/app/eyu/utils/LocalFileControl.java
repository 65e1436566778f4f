/*
 * Hands out app subdirectories under FileUtil.BASEPATH from a lazily created singleton. Each
 * directory is created on request, and its absolute path is returned.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;

import java.io.File;

/**
 * 本地文件目录：头像、图片、班级通知、下载文件、异常日志等，都在 FileUtil.BASEPATH 之下。
 * 取路径时目录不存在会先建好。
 */
public class LocalFileControl {

    private static LocalFileControl instance;

    private final String basePath;

    private LocalFileControl(Context context) {
        basePath = FileUtil.BASEPATH;
    }

    public static synchronized LocalFileControl getInstance(Context context) {
        if (instance == null) {
            instance = new LocalFileControl(context);
        }
        return instance;
    }

    /**
     * 丢弃当前实例，下次 getInstance 重新建立。
     */
    public void clearInstance() {
        // Locks the class object, which is the same monitor used by the static synchronized
        // getInstance, so a reset cannot interleave with creation. References already handed out
        // stay usable.
        synchronized (LocalFileControl.class) {
            instance = null;
        }
    }

    private String dir(String name) {
        // The mkdirs result is not checked; the path is returned either way.
        File dir = new File(basePath, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** 个人头像 */
    public String getUserPhotoPath() {
        return dir("photo");
    }

    /** 群组头像 */
    public String getGroupPhotoPath() {
        return dir("groupphoto");
    }

    /** 聊天、分享用的图片 */
    public String getIMGPath() {
        return dir("img");
    }

    /** 班级通知、二维码图片 */
    public String getClassNoticePath() {
        return dir("classnotice");
    }

    /** 下载的文件（含安装包） */
    public String getFilePath() {
        return dir("file");
    }

    /** 未捕获异常的日志 */
    public String getExceptionPath() {
        return dir("exception");
    }
}
