/*
 * Helpers for local videos: a MediaStore query that maps each video row to an ImageItem,
 * image-loader display options for video thumbnails, and a thumbnail extractor. sImageItems is a
 * static list with no logic here, so all code that reads or changes it shares one instance.
 */
package net.cylalix.app.eyu.ui.loacl.media.video;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机视频：读取媒体库中的视频、取视频缩略图；sImageItems 为视频选择页当前选中的视频。
 */
public class VideoUtils {

    /**
     * Only the reference is final; the contents can change and are shared process-wide.
     */
    public static final List<ImageItem> sImageItems = new ArrayList<ImageItem>();

    /**
     * 按添加时间从新到旧列出媒体库中的视频。
     */
    public static List<ImageItem> getImageItems(Context context) {
        // Stays empty if the resolver returns no cursor.
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION
        };
        // No selection, so every external video is listed, newest DATE_ADDED first.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is
                // missing; the indexes are looked up again for each row.
                item.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                item.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                // MediaStore's DURATION value in milliseconds, read with getInt.
                item.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                items.add(item);
            }
        } finally {
            // The cursor is closed even if mapping a row throws.
            cursor.close();
        }
        return items;
    }

    /**
     * 视频缩略图的显示设置：加载中和失败时显示占位图，缓存到内存和磁盘。
     */
    public static DisplayImageOptions displayOptions() {
        // The loading and failure states use the same placeholder drawable.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.video_thumb_default)
                .showImageOnFail(R.drawable.video_thumb_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 取视频第一帧附近的缩略图；取不到时返回 null。
     */
    public static Bitmap getVideoThumbnail(String path) {
        // MINI_KIND requests the larger of the two standard thumbnail sizes.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
