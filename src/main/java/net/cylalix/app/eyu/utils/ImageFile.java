/*
 * Decodes one image file at a reduced size and writes bitmaps out with falling quality until a
 * size limit is met. Decoding takes two passes: bounds first, then the pixels. The sample size
 * comes from computeSampleSize, which rounds the raw ratio from computeInitialSampleSize and may
 * halve it back to respect the minimum side.
 */
package net.cylalix.app.eyu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的按需解码和压缩保存。
 */
public class ImageFile {

    private String path;

    public ImageFile() {
    }

    public ImageFile(String path) {
        this.path = path;
    }

    /**
     * 按采样率解码本文件：最短边不小于 minSideLength（-1 表示不限），
     * 像素总数不超过 maxNumOfPixels（-1 表示不限）。解码不了返回 null。
     */
    public Bitmap getBitmapSample(int minSideLength, int maxNumOfPixels) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Up to 8, the ratio is rounded up to a power of two (3 becomes 4). Above 8, it is rounded
        // up to a multiple of 8 (9 becomes 16).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        int minSide = Math.min(options.outWidth, options.outHeight);
        // If the unrounded ratio met the minimum side but rounding up broke it, halve the ratio
        // until the short side fits again, as long as the pixel cap still allows it. For example,
        // take a 4000x3000 image with minimum side 900. The raw ratio is 3, which rounds to 4 and
        // gives a short side of 750. The loop drops it to 2, which gives 1500.
        if (minSideLength != -1 && initialSize > 0 && minSide / initialSize >= minSideLength) {
            while (minSide / roundedSize < minSideLength && (maxNumOfPixels == -1 || (double) options.outWidth
                    * options.outHeight / ((roundedSize >> 1) * (roundedSize >> 1)) <= maxNumOfPixels)) {
                roundedSize >>= 1;
            }
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest ratio that keeps the pixel count under the cap; 4000x3000
        // with a 1,000,000 cap gives ceil(3.46) = 4. upperBound is the largest ratio that keeps
        // both sides at least minSideLength, or 128 when that is unlimited.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the two limits conflict, the pixel cap wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 压缩写入 filePath：从质量 100 起每次降 10，直到不超过 maxSize 字节或质量降到 10。
     */
    public void writeBitmapToFile(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, int maxSize) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(format, quality, baos);
        // At most ten encodings are tried: quality 100, 90, and so on down to 10. After that, the
        // result is written even if it is still over maxSize.
        while (baos.size() > maxSize && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(format, quality, baos);
        }
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            baos.writeTo(fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
