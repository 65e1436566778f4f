/*
 * A screen with no layout that asks for camera permission and opens the system camera with a new
 * file as the output. When the camera reports success and the file exists, it returns that path as
 * "image_path". Every other outcome returns RESULT_CANCELED, and the activity finishes in all
 * cases. imagePath is saved across recreation, so the result can still be checked if the activity
 * is rebuilt while the camera is open.
 */
package net.cylalix.app.eyu.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import java.io.File;

/**
 * 拍照：有相机权限后打开系统相机拍一张照片，成功后把文件路径放在 "image_path" 里返回给调用者。
 * 调用者（头像、班级头像、群头像、网页拍照……）都在 onActivityResult 里取这个结果；它们另有的 EventBus 处理
 * （Use_Camera_flag）是同一个裁剪，这里不再发事件，免得裁剪两次。
 */
public class UseCameraActivity extends BaseActivity {

    private static final int REQUEST_CAPTURE = 1;
    private static final int PERMISSION_CAMERA = 190;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is rebuilt, the camera request is already running, so only the path is
        // restored and permission is not asked again.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path");
            return;
        }
        checkPermissions(PERMISSION_CAMERA, new String[]{Manifest.permission.CAMERA});
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean isAllGranted, int requestCode) {
        if (requestCode != PERMISSION_CAMERA) {
            return;
        }
        File file = FileUtil.saveFileWithPath("camera");
        imagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes through a content URI for the file, and
        // FLAG_GRANT_WRITE_URI_PERMISSION lets it write there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MiscUtils.getCameraUri(this, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] failedPermssions) {
        if (requestCode == PERMISSION_CAMERA) {
            ToastUtil.showLongToast(this, "无法拍照，请查看是否打开相机权限");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", imagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and an existing file are needed; a cancelled shot or a missing file
        // returns RESULT_CANCELED with no data.
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK && FileUtil.checkFileExist(imagePath)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("image_path", imagePath));
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
