/*
 * Shrinks images before upload. The list method maps each path through the single-image wrapper,
 * which turns any failure into null, while newImagesPath rethrows IO errors unchecked. The core
 * step first reads only the bounds, picks a power-of-two sample so the long side fits, decodes,
 * and writes a JPEG into a compress folder under java.io.tmpdir.
 */
package net.cylalix.app.eyu.ui.archives.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传前压缩图片：按长边不超过 MAX_SIDE 采样，再以 JPEG 质量 QUALITY 写到应用缓存目录下的新文件。
 */
public class CompressImage {

    /**
     * Upper bound in pixels for the decoded long side. Halving can leave the side well below it:
     * for example, 2600 px becomes 2600/4 = 650 px.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale.
     */
    private static final int QUALITY = 80;

    /**
     * 逐张压缩，返回压缩后的路径；某张压缩失败时保留原路径。
     */
    public static ArrayList<String> compressedImagesPaths(List<String> paths) {
        // Null input gives an empty list. Otherwise the output has one entry per input, in the
        // same order.
        ArrayList<String> result = new ArrayList<>();
        if (paths == null) {
            return result;
        }
        for (String path : paths) {
            String newPath = compressedImagePath(path);
            // A failed image keeps its original path, so the caller cannot tell from the list
            // which images were compressed.
            result.add(newPath != null ? newPath : path);
        }
        return result;
    }

    /**
     * 压缩单张图片，失败返回 null。
     */
    public static String compressedImagePath(String path) {
        // Catches every Exception, including the UncheckedIOException thrown by newImagesPath,
        // prints its stack trace and reports null.
        try {
            return newImagesPath(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把图片压缩到一个新文件并返回其路径，原文件不变；失败时抛出 UncheckedIOException。
     */
    public static String newImagesPath(String path) {
        try {
            return writeCompressed(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String writeCompressed(String path) throws IOException {
        // Empty paths and missing files are rejected before any decoding.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            throw new IOException("image not found: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In the bounds-only pass, decodeFile fills outWidth and outHeight without allocating
        // pixels. If the file is unreadable, both are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Doubles the sample until long side / sample is at most MAX_SIDE. For example, 4000 px
        // tries 1, 2 and 4, ending at 1000 px. With -1 bounds the loop is skipped and sample stays
        // 1.
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that is not an image passes the bounds pass quietly and fails here.
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name combines the current milliseconds with the hash of the source file name, so two
        // images compressed in the same millisecond still differ when their names differ.
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + new File(path).getName().hashCode() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /**
     * Returns true only when the file existed and was removed. Null or a missing file gives false.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
