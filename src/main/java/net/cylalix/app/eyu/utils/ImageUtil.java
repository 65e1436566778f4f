/*
 * Produces upload-ready JPEG bytes from an image file. It uses the same downscale-then-compress
 * steps as FileUtil.getImageBase64, but returns raw bytes and throws when the file cannot be
 * decoded.
 */
package net.cylalix.app.eyu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /** 上传前图片最长边不超过这个像素数 */
    private static final int MAX_SIDE = 1280;

    /**
     * 读图片文件，按 2 的幂缩到最长边不超过 1280 像素，再以 JPEG 质量 80 编码。
     * 解码不了时抛出异常。
     */
    public static byte[] getScalePhotoToByte(String filePath) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Uses powers of two only: a 3000x2000 image tries 3000, then 1500, then 750, and decodes
        // at sample size 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new Exception("cannot decode " + filePath);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
