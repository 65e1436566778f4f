/*
 * Records microphone audio to an AMR file inside a dialog. The Start/Finish button toggles between
 * startRecord and finishRecord. A Runnable ticking on the main thread every 200 ms updates the
 * time label and ends the recording when the limit is reached. mRecording, mRecorder and
 * mStartTime are the shared state: startRecord sets them only after the recorder has started, and
 * the finish, cancel and failure paths release the recorder and stop the tick.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;

import java.io.File;

/**
 * 网页里的录音弹窗：点“开始”录音（AMR，保存在音频目录），点“完成”或到达最长时间后停止，
 * 把文件路径和秒数交给 OnFinishedListener；“取消”丢弃本次录音。
 */
public class RecordDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "RecordDialog";

    /**
     * 默认最长录音时间（秒）
     */
    private static final int DEFAULT_MAX_LENGTH = 120;

    public interface OnFinishedListener {
        void onFinishedRecord(String audioPath, int seconds);
    }

    private OnFinishedListener mOnFinishedListener;
    /**
     * Recording limit in seconds; the tick stops the recording at the first tick where the elapsed
     * whole seconds reach it.
     */
    private int mMaxLength = DEFAULT_MAX_LENGTH;

    private TextView mTimeTv;
    private TextView mRecordBtn;
    private TextView mCancelBtn;

    private MediaRecorder mRecorder;
    private String mAudioPath;
    private long mStartTime;
    private boolean mRecording;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Polling every 200 ms keeps the displayed time within a fifth of a second of each
     * whole-second change.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            int seconds = getSeconds();
            mTimeTv.setText(formatTime(seconds));
            // With the default of 120, recording stops at the first tick after 120 s have passed,
            // e.g. at about 120.1 s.
            if (seconds >= mMaxLength) {
                finishRecord();
            } else {
                mHandler.postDelayed(this, 200);
            }
        }
    };

    public RecordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnFinishListener(OnFinishedListener listener) {
        mOnFinishedListener = listener;
    }

    /**
     * 最长录音时间（秒），不大于 0 时用默认的 120 秒。
     */
    public void setMaxlength(int maxLength) {
        mMaxLength = maxLength > 0 ? maxLength : DEFAULT_MAX_LENGTH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_record_dialog);
        // A stray tap outside cannot discard a recording in progress; the back key still goes
        // through cancel().
        setCanceledOnTouchOutside(false);
        mTimeTv = (TextView) findViewById(R.id.tv_record_time);
        mRecordBtn = (TextView) findViewById(R.id.btn_record);
        mCancelBtn = (TextView) findViewById(R.id.btn_record_cancel);
        mRecordBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        initStatus();
    }

    @Override
    public void cancel() {
        // Covers back-key and other cancels, so the recorder is stopped and the partial file
        // deleted before the dialog closes.
        cancelRecord();
        super.cancel();
    }

    /**
     * 回到未开始录音的状态。
     */
    public void initStatus() {
        // Returns early when the views do not exist yet, that is, before onCreate has run.
        if (mTimeTv == null) {
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mTick);
        mTimeTv.setText(formatTime(0));
        mRecordBtn.setText(R.string.web_record_start);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_record) {
            if (mRecording) {
                finishRecord();
            } else {
                startRecord();
            }
        } else if (v.getId() == R.id.btn_record_cancel) {
            cancelRecord();
            // dismiss does not call cancel(), so the recording is cancelled explicitly first.
            dismiss();
        }
    }

    private void startRecord() {
        // The file name joins a date string and a fixed suffix inside the audio directory.
        mAudioPath = FileUtil.getAudioFilePath() + File.separator + DateUtil.getCurDateString2() + "audio.amr";
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 8000 Hz is the sampling rate used by AMR narrowband.
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setOutputFile(mAudioPath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecord: " + e);
            releaseRecorder();
            return;
        }
        mRecording = true;
        // elapsedRealtime is used so that changes to the wall clock do not affect the measured
        // length.
        mStartTime = SystemClock.elapsedRealtime();
        mRecordBtn.setText(R.string.web_record_finish);
        mHandler.post(mTick);
    }

    private void finishRecord() {
        // Seconds are read before stopping, so the time spent stopping is not counted.
        int seconds = getSeconds();
        boolean stopped = stopRecorder();
        mRecording = false;
        mHandler.removeCallbacks(mTick);
        // The dialog closes even when stopping failed; the listener is called only for a file that
        // stopped cleanly.
        dismiss();
        if (stopped && mOnFinishedListener != null) {
            mOnFinishedListener.onFinishedRecord(mAudioPath, seconds);
        }
    }

    private void cancelRecord() {
        if (mRecording) {
            stopRecorder();
            mRecording = false;
            mHandler.removeCallbacks(mTick);
            if (mAudioPath != null) {
                // Deletes the partial file; the result of delete is ignored.
                new File(mAudioPath).delete();
            }
        }
    }

    /**
     * 停止并释放录音；录音太短等原因停止失败时返回 false。
     */
    private boolean stopRecorder() {
        boolean ok = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example on an immediate stop.
            mRecorder.stop();
        } catch (Exception e) {
            Log.e(TAG, "stopRecord: " + e);
            ok = false;
        }
        // The recorder is released on both paths, which frees the microphone.
        releaseRecorder();
        return ok;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private int getSeconds() {
        // Integer division truncates, e.g. 1999 ms gives 1 second.
        return (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
    }

    private static String formatTime(int seconds) {
        // Example: 125 seconds gives "02:05"; minutes are not capped at 59.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
