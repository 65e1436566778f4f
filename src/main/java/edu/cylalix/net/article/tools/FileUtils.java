/*
 * Stores images produced while editing an article under one directory below FileUtil.BASEPATH.
 * getBasePath creates that directory on demand and returns it with a trailing separator, so
 * callers can append a file name directly. createTmpFile derives a camera file name from the
 * current time. writeImage compresses a bitmap to any given path.
 */
package edu.cylalix.net.article.tools;

import android.content.Context;
import android.graphics.Bitmap;

import net.cylalix.app.eyu.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 编辑文章时产生的图片（拍照、裁剪、封面、视频截图）都放在 getBasePath() 下。
 */
public class FileUtils {

    /**
     * 以 "/" 结尾的目录，不存在时先建好。
     */
    public static String getBasePath() {
        File dir = new File(FileUtil.BASEPATH, "article");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 拍照用的空文件，例如 "IMG_20240101_120000.jpg"。
     */
    public static File createTmpFile(Context context) throws IOException {
        // The name has one-second resolution, so two calls within the same second get the same
        // name, and the file that already exists is returned unchanged.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File file = new File(getBasePath(), "IMG_" + timeStamp + ".jpg");
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 按扩展名选 PNG 或 JPEG 写入 path（上级目录不存在时先建好），成功返回 true；bitmap 为 null 时不写。
     */
    public static boolean writeImage(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Only a .png suffix, in any letter case, selects PNG; every other name, such as .jpg or
        // .webp, is written as JPEG.
        Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress reports false when encoding fails; the stream is closed in finally either
            // way.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
