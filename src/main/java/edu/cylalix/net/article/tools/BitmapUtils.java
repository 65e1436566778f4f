/*
 * Decodes a local image file at reduced resolution to save memory.
 */
package edu.cylalix.net.article.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码。
 */
public class BitmapUtils {

    /**
     * 按 reqWidth × reqHeight 以 2 的幂缩小采样后解码本地图片；解不出时返回 null。
     */
    public static Bitmap getSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles the sample size while the next halving would still cover the request. For
            // example, a 4000×3000 image requested at 1000×700 stops at 4, because at 8 the width
            // is 500 < 1000.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
