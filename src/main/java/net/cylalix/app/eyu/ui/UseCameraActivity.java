package net.cylalix.app.eyu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.FileUtil;

import java.io.File;

/**
 * 拍照：打开系统相机拍一张照片，成功后把文件路径放在 "image_path" 里返回给调用者。
 */
public class UseCameraActivity extends BaseActivity {

    private static final int REQUEST_CAPTURE = 1;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path");
            return;
        }
        File file = FileUtil.saveFileWithPath("camera");
        imagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MiscUtils.getCameraUri(this, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", imagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK && FileUtil.checkFileExist(imagePath)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("image_path", imagePath));
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
