/*
 * Writes a Bitmap to the given file as a PNG and returns the same File, first creating parent
 * directories when the path is missing or is a directory.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view.grouphead.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static File storeBitmap(File file, Bitmap bitmap) {
        FileOutputStream outputStream = null;
        try {
            // 文件不存在或为目录时先创建父目录
            if (!file.exists() || file.isDirectory()) {
                try {
                    // getParentFile() returns null for a path with no parent; the catch handles
                    // the resulting NullPointerException, so writing is still attempted.
                    file.getParentFile().mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            file.deleteOnExit();
            // createNewFile does nothing when the file already exists; the stream opened next
            // truncates it either way.
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            file.deleteOnExit();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    file.deleteOnExit();
                }
            }
        }
        // The file is returned whether or not the write succeeded, so the result alone doesn't
        // show a failure.
        return file;
    }
}
