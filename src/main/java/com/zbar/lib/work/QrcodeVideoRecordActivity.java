/*
 * Opens the video recording page. launchToCommit puts the homework ID and question ID into the
 * intent, and onCreate only sets the content view.
 */
package com.zbar.lib.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 录制视频作业
 */
public class QrcodeVideoRecordActivity extends BaseActivity {

    public static final String EXTRA_HW_ID = "hwId";
    public static final String EXTRA_QUE_ID = "queId";

    /**
     * Starts the page from any Context, with both IDs as string extras.
     */
    public static void launchToCommit(Context context, String hwId, String queId) {
        Intent intent = new Intent(context, QrcodeVideoRecordActivity.class);
        intent.putExtra(EXTRA_HW_ID, hwId);
        intent.putExtra(EXTRA_QUE_ID, queId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_video_record);
    }
}
