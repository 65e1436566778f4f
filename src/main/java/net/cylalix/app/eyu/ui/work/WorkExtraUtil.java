/*
 * Static helpers that open attachments: videos in an outside player through an ACTION_VIEW intent,
 * audio in the app's audio page as a one-item list, images in the preview page starting at a given
 * index, plus size text handed off to FileUtil.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.FileUtil;

/**
 * 打开作业附件（图片、音频、视频）以及显示文件大小。
 */
public class WorkExtraUtil {

    /**
     * 用系统里能播放视频的应用打开；网络地址直接打开，本地文件经 MiscUtils.getCameraUri 转成可分享的 Uri。
     */
    public static void openVideo(Context context, String path) {
        Uri uri;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            uri = Uri.parse(path);
        } else {
            uri = MiscUtils.getCameraUri(context, new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Lets the player app read the content Uri this app hands it for a local file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a non-Activity context needs NEW_TASK, or Android refuses to
        // start it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 在音频播放页播放这一个文件。
     */
    public static void openAudio(Context context, String path) {
        ArrayList<Mp3Bean> mp3Beans = new ArrayList<>();
        // The item's title is the last path segment, e.g. "/sdcard/rec/a.mp3" gives "a.mp3".
        mp3Beans.add(new Mp3Bean(new File(path).getName(), path));
        AudioRecordActivityV6.enterIn(context, mp3Beans);
    }

    /**
     * 大图预览 imagePackage 里的图片，从第 index 张开始。context 须为 Activity。
     */
    public static void openPic(Context context, ImagePackage imagePackage, int index) {
        // The image URLs are copied into a new ArrayList, which is passed with index to the
        // preview.
        ArrayList<String> urls = new ArrayList<>(imagePackage.getUrls());
        SpatialImagePreviewActivity.launch(context, urls, index);
    }

    /**
     * 文件大小的显示文字（B/KB/MB/GB），例如 1536 为 "1.50KB"。
     */
    public static String formetFileSize(long fileS) {
        // Passes straight to FileUtil.formatFileSize, with no handling of its own.
        return FileUtil.formatFileSize(fileS);
    }
}
