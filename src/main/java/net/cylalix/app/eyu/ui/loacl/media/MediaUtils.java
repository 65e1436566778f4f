/*
 * Checks a file extension against three fixed lists of image, audio and video extensions,
 * normalising the input the same way for each list.
 */
package net.cylalix.app.eyu.ui.loacl.media;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按扩展名（不带点，大小写均可）判断文件能否作为图片、音频、视频直接打开。
 */
public class MediaUtils {

    private static final List<String> PIC_EXTS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> AUDIO_EXTS = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "wma");
    private static final List<String> VIDEO_EXTS = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "m4v");

    public static boolean isSupportPic(String ext) {
        return contains(PIC_EXTS, ext);
    }

    public static boolean isSupportAudio(String ext) {
        return contains(AUDIO_EXTS, ext);
    }

    public static boolean isSupportVideo(String ext) {
        return contains(VIDEO_EXTS, ext);
    }

    private static boolean contains(List<String> exts, String ext) {
        if (ext == null) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device language, e.g. "JPG" still becomes
        // "jpg" under a Turkish locale.
        String e = ext.trim().toLowerCase(Locale.US);
        // One leading dot is dropped, so " .MP4 " matches as "mp4"; null never matches.
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        return exts.contains(e);
    }
}
