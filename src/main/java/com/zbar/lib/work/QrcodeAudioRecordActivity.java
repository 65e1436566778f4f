package com.zbar.lib.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.QrcodeWork;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 录音作业
 */
public class QrcodeAudioRecordActivity extends BaseActivity {

    public static final String EXTRA_HW_ID = "hwId";
    public static final String EXTRA_QUE_ID = "queId";
    public static final String EXTRA_QRCODE_WORK = "qrcodeWork";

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
    }
}
