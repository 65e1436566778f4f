/*
 * Decodes an image from a content Uri in two passes: decode reads only the bounds, then decodeUri
 * picks a power-of-two sample size and reopens the stream for the real decode. Each pass opens its
 * own stream and closes it through close.
 */
package com.tallalix.zbar.scanqr.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取相册图片，按目标尺寸缩小采样，避免大图占满内存。
 */
public class BitmapUtil {

    /**
     * 按 maxWidth × maxHeight 计算 2 的幂采样率后解码；读不到时返回 null。
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels; it only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        if (!decode(context, uri, options)) {
            return null;
        }
        int sampleSize = 1;
        // For a 4000 x 3000 image and a 1000 x 750 target: 2000 x 1500 fits, 1000 x 750 fits, 500
        // x 375 does not, so sampleSize is 4.
        while (options.outWidth / (sampleSize * 2) >= maxWidth
                && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
