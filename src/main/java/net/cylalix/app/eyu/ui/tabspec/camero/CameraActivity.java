/*
 * Each button stores the wanted kind in mWanted and requests camera permission, adding audio
 * permission for video. When permission is granted, a target file is created, its path and kind
 * are kept, and the system capture screen is launched with that file as output. On an OK result
 * with an existing file, the file is sent to the media scanner, and then the activity either
 * returns extras or shows a toast before finishing. mPath and mFileType go into the instance state
 * because the activity can be recreated while the camera screen is in front.
 */
package net.cylalix.app.eyu.ui.tabspec.camero;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoUtils;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 拍摄：用系统相机拍照或录像，存进相册。带 forResult 启动时把文件放在 "capturePath"、类型（image、video）放在
 * "fileType"、视频第一帧的图片放在 "firstFrame" 里返回。
 */
public class CameraActivity extends BaseActivity {

    /**
     * Request code for the permission check. Callbacks carrying any other code are ignored.
     */
    private static final int PERMISSION_CAMERA = 180;
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    /**
     * Target file of the pending capture. It survives recreation through onSaveInstanceState.
     */
    private String mPath;
    private String mFileType;
    /**
     * Kind chosen by the latest button tap. It is not saved in the instance state and only bridges
     * the tap and the permission callback.
     */
    private String mWanted;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CameraActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Restores the pending capture so onActivityResult can still find the file after
        // recreation.
        if (savedInstanceState != null) {
            mPath = savedInstanceState.getString("capturePath");
            mFileType = savedInstanceState.getString("fileType");
        }
        findViewById(R.id.btn_photo).setOnClickListener(v -> capture("image"));
        findViewById(R.id.btn_video).setOnClickListener(v -> capture("video"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("capturePath", mPath);
        outState.putString("fileType", mFileType);
    }

    private void capture(String fileType) {
        mWanted = fileType;
        // Video also needs RECORD_AUDIO for sound; photos need only CAMERA.
        checkPermissions(PERMISSION_CAMERA, "video".equals(fileType)
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}
                : new String[]{Manifest.permission.CAMERA});
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean isAllGranted, int requestCode) {
        if (requestCode != PERMISSION_CAMERA) {
            return;
        }
        File file;
        Intent intent;
        if ("video".equals(mWanted)) {
            File dir = new File(FileUtil.getBasePath(), "video");
            dir.mkdirs();
            // Named by the current millisecond time, so successive recordings get distinct names.
            file = new File(dir, System.currentTimeMillis() + ".mp4");
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            file = FileUtil.saveFileWithPath("camera");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        // Set before launching, so onActivityResult and onSaveInstanceState both see this path.
        mPath = file.getAbsolutePath();
        mFileType = mWanted;
        // The capture screen writes to this uri. The write-grant flag lets the receiving app write
        // to it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MiscUtils.getCameraUri(this, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, "video".equals(mWanted) ? REQUEST_VIDEO : REQUEST_PHOTO);
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] failedPermssions) {
        if (requestCode == PERMISSION_CAMERA) {
            ToastUtil.showLongToast(this, "无法拍摄，请查看是否打开相机和录音权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled captures, and results where nothing was written
        // to mPath.
        if ((requestCode != REQUEST_PHOTO && requestCode != REQUEST_VIDEO) || resultCode != RESULT_OK
                || !FileUtil.checkFileExist(mPath)) {
            return;
        }
        // Asks the media scanner to index the new file so it shows up in the gallery.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mPath))));
        if (getIntent().getBooleanExtra("forResult", false)) {
            Intent result = new Intent();
            result.putExtra("capturePath", mPath);
            result.putExtra("fileType", mFileType);
            // Photos get "" so the firstFrame extra is present for both kinds.
            result.putExtra("firstFrame", "video".equals(mFileType) ? firstFrame(mPath) : "");
            setResult(RESULT_OK, result);
        } else {
            ToastUtil.showToast(this, "已保存到相册");
        }
        finish();
    }

    /** 视频第一帧存成同名的 .jpg，返回它的路径；取不到时为 ""。 */
    private static String firstFrame(String videoPath) {
        // A null thumbnail means no frame could be read, which yields "".
        Bitmap frame = VideoUtils.getVideoThumbnail(videoPath);
        if (frame == null) {
            return "";
        }
        // Swaps the extension: /x/123.mp4 becomes /x/123.jpg next to the video. A path without a
        // dot would make lastIndexOf return -1.
        File jpg = new File(videoPath.substring(0, videoPath.lastIndexOf('.')) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // JPEG at quality 90. try-with-resources closes the stream even when writing fails.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A write failure is reported like a missing frame.
            return "";
        }
        return jpg.getAbsolutePath();
    }
}
