/*
 * Shows the question description, opens the recorder page, and takes the chosen file path in
 * onActivityResult. The commit button then uploads that file through QrcodeAnswers and submits the
 * file ID with uploadAudioWork. The request uses the logged-in user's IDs and the lesson, page and
 * question IDs from the QrcodeWork extra. mAudioPath links the two steps and is read at click
 * time, not when the listener is set up.
 */
package com.zbar.lib.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.QrcodeWork;
import net.cylalix.app.eyu.entity.ResCodeInfo;
import net.cylalix.app.eyu.manager.CommintQrcodeWorkManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;

/**
 * 录音作业：在录音页录下（或选一段）音频，提交为扫码作业那道题的作答。
 */
public class QrcodeAudioRecordActivity extends BaseActivity {

    public static final String EXTRA_HW_ID = "hwId";
    public static final String EXTRA_QUE_ID = "queId";
    public static final String EXTRA_QRCODE_WORK = "qrcodeWork";
    private static final int MAX_RECORD_SECONDS = 60;

    /**
     * Null until the recorder returns a result; it is set only in onActivityResult.
     */
    private String mAudioPath;

    public static void launchToCommit(Context context, String hwId, String queId, QrcodeWork qrcodeWork) {
        Intent intent = new Intent(context, QrcodeAudioRecordActivity.class);
        intent.putExtra(EXTRA_HW_ID, hwId);
        intent.putExtra(EXTRA_QUE_ID, queId);
        intent.putExtra(EXTRA_QRCODE_WORK, qrcodeWork);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_audio_record);
        QrcodeWork work = (QrcodeWork) getIntent().getSerializableExtra(EXTRA_QRCODE_WORK);
        // The QrcodeWork extra must be present, with non-null data and resCodeInfo.
        ResCodeInfo code = work.data.resCodeInfo;
        ((TextView) findViewById(R.id.tv_desc)).setText(code.resCodeDesc);
        JyUser user = getJyUser();
        // Each tap opens the recorder again, and a later result replaces the earlier path.
        findViewById(R.id.btn_record).setOnClickListener(v -> AudioRecordActivityV6.enter(this, MAX_RECORD_SECONDS, true));
        findViewById(R.id.btn_commit).setOnClickListener(v -> QrcodeAnswers.commit(this, mAudioPath, (fid, callBack) ->
                new CommintQrcodeWorkManager().uploadAudioWork(user.getPersonid(), user.getName(), user.getPlatformCode(),
                        code.lessonId, code.pageId, code.queId, user.getClassid(), user.getClassname(), fid, callBack)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled results and results without data; the path comes
        // from the musicUrls extra.
        if (requestCode == AudioRecordActivityV6.request_code_record && resultCode == RESULT_OK && data != null) {
            mAudioPath = data.getStringExtra("musicUrls");
            ((TextView) findViewById(R.id.tv_audio)).setText(new File(mAudioPath).getName());
            // The commit button is enabled once a path has arrived.
            findViewById(R.id.btn_commit).setEnabled(true);
        }
    }
}
