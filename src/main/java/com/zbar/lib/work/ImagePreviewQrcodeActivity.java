/*
 * Shows the question description and the photo stored at the given path. On commit it uploads the
 * photo through QrcodeAnswers, then sends the returned file ID to uploadPicWork with the
 * question's lesson, page and question IDs and the current user's class data. The page closes only
 * after the server accepts the answer.
 */
package com.zbar.lib.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.QrcodeWork;
import net.cylalix.app.eyu.entity.ResCodeInfo;
import net.cylalix.app.eyu.manager.CommintQrcodeWorkManager;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 提交图片作业：看一眼拍下的照片，提交为扫码作业那道题的作答。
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
        // QrcodeWork travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra(EXTRA_QRCODE_WORK, qrcodeWork);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview_qrcode);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        String personId = getIntent().getStringExtra(EXTRA_PERSON_ID);
        QrcodeWork work = (QrcodeWork) getIntent().getSerializableExtra(EXTRA_QRCODE_WORK);
        // The extra must be present, with non-null data and resCodeInfo.
        ResCodeInfo code = work.data.resCodeInfo;
        ((TextView) findViewById(R.id.tv_desc)).setText(code.resCodeDesc);
        ((ImageView) findViewById(R.id.iv_picture)).setImageBitmap(BitmapFactory.decodeFile(path));
        // The user is read once here and captured by the click handler; personId comes from the
        // screen that launched this one.
        JyUser user = getJyUser();
        // Each click starts a new upload; the inner lambda builds the submit request only once the
        // file ID is known.
        findViewById(R.id.btn_commit).setOnClickListener(v -> QrcodeAnswers.commit(this, path, (fid, callBack) ->
                new CommintQrcodeWorkManager().uploadPicWork(personId, user.getName(), user.getPlatformCode(), code.lessonId,
                        code.pageId, code.queId, user.getClassid(), user.getClassname(), fid, null, callBack)));
    }
}
