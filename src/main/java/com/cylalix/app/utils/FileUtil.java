/*
 * Gives the library's working directory on external storage.
 */
package com.cylalix.app.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /**
     * 基础库在外部存储上的目录（不存在时先建好）。
     */
    public static String getBasePath() {
        // A directory named eyu at the external storage root. The first call creates it with its
        // parents; later calls only return its absolute path.
        File dir = new File(Environment.getExternalStorageDirectory(), "eyu");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
