/*
 * Static helpers: one copies an input stream to an output stream, and two overloads pull an early
 * frame from a video with MediaMetadataRetriever, one of them scaling it to a given size. Failures
 * are printed or ignored rather than thrown, so callers see false or null.
 */
package com.cylalix.app.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class Utils {
    /**
     * Both streams are closed when the copy ends, whether or not it succeeds. Any exception is
     * logged and not rethrown; the result tells whether the whole input was copied.
     */
    public static boolean CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (;;) {
                // Reads up to 1024 bytes at a time and writes only the count actually read. Empty
                // input stops at the first -1 and still returns true.
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
            // Because the streams are closed inside the try, a failed close also returns false.
            // The finally block closes both again on every path.
            is.close();
            os.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {
            }
            try {
                os.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 获取视频的缩略图 先通过MediaMetadataRetriever来获取视频的一帧，然后再利用ThumbnailUtils来生成指定大小的缩略图。
     * 
     * @param videoPath
     *            视频的路径
     * @param width
     *            指定输出视频缩略图的宽度
     * @param height
     *            指定输出视频缩略图的高度度
     * @return 指定大小的视频缩略图
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Bitmap createVideoThumbnail(String videoPath, int width,
            int height) {
        // The kind is fixed at MICRO_KIND, so the check before scaling depends only on whether a
        // frame was obtained.
        int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
        // 获取视频的缩略图
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // From Ice Cream Sandwich on, the overload that takes a header map is used, here
                // with an empty map.
                mmr.setDataSource(videoPath, new HashMap<String, String>());
            }
            else {
                mmr.setDataSource(videoPath);
            }
            // Asks for the frame at 1 microsecond, which the retriever resolves to a nearby sync
            // frame. The result is null if no frame can be decoded.
            bitmap = mmr.getFrameAtTime(1);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        finally {
            try {
                // Released in finally so the retriever is freed even after a failed setDataSource.
                // IOException must be caught because release declares it in the SDK this builds
                // against.
                mmr.release();
            }
            catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            // Scales so that both sides cover the target, then crops the centre. For a 1920x1080
            // frame and a 96x96 target, the scale is 96/1080, which gives about 170x96 before the
            // 96x96 centre crop. The source frame is recycled.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Same frame extraction without scaling or printing; any failure silently returns null.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Bitmap createVideoThumbnail(String videoPath) {
        // 获取视频的缩略图
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mmr.setDataSource(videoPath, new HashMap<String, String>());
            }
            else {
                mmr.setDataSource(videoPath);
            }
            bitmap = mmr.getFrameAtTime(1);
        }
        catch (IllegalArgumentException e) {
        }
        catch (RuntimeException e) {
        }
        finally {
            try {
                mmr.release();
            }
            catch (RuntimeException | java.io.IOException ex) {
            }
        }
        return bitmap;
    }
}
