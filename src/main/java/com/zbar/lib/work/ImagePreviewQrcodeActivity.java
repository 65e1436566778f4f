package com.zbar.lib.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.QrcodeWork;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 提交图片作业
 */
public class ImagePreviewQrcodeActivity extends BaseActivity {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_PERSON_ID = "personId";
    public static final String EXTRA_QRCODE_WORK = "qrcodeWork";

    /**
     * 预览拍下的作业照片 path，准备提交到扫码作业 qrcodeWork。
     */
    public static void launchToPublish(Context context, String path, String personId, QrcodeWork qrcodeWork) {
        Intent intent = new Intent(context, ImagePreviewQrcodeActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_PERSON_ID, personId);
        intent.putExtra(EXTRA_QRCODE_WORK, qrcodeWork);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview_qrcode);
    }
}
