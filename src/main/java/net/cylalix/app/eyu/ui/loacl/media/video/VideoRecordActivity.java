/*
 * Records a video from the back camera into an mp4 file and returns its path to the caller.
 * onCreate sets up the views and asks for camera and microphone permission. The record button
 * stays disabled until permission is granted. The camera is opened only once both the permission
 * callback and surfaceCreated have run, whichever comes second. A non-null mRecorder is the
 * "recording" state, and the button toggles between startRecording and stopRecording on it. A
 * completed stop, or reaching the time limit, sets the result and finishes the screen. onPause
 * abandons any recording in progress and always releases the camera.
 */
package net.cylalix.app.eyu.ui.loacl.media.video;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 录制视频（extra：maxLength 为最长毫秒数，0 或没有为不限）：后置摄像头预览，“录制”用 MediaRecorder 录成 mp4，
 * “停止”或到了最长时间后把文件路径放在 "outputFilePath" 里返回。
 */
public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Request code passed to checkPermissions and checked again in both permission callbacks.
     */
    private static final int PERMISSION_RECORD = 160;

    private SurfaceView mPreview;
    private TextView mTime;
    private Button mRecordBtn;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private File mOutput;
    /**
     * Limit in milliseconds from the maxLength extra; 0 or a missing extra means no limit, and
     * only a positive value is handed to MediaRecorder.
     */
    private long mMaxLength;
    /**
     * elapsedRealtime taken right after recording starts; the base for the on-screen timer.
     */
    private long mStartTime;
    /**
     * True while the preview surface exists; together with the enabled record button it decides
     * when openCamera may run.
     */
    private boolean mSurfaceReady;
    /**
     * Original button and timer texts, captured in onCreate so onPause can restore them after
     * abandoning a recording.
     */
    private CharSequence mRecordText;
    private CharSequence mTimeText;

    /**
     * Redraws the mm:ss label and reschedules itself every second until stopRecording or onPause
     * removes it; for example, 75 elapsed seconds show as 01:15.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Integer division drops the partial second, so 1999 ms still shows 00:01.
            long seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
            mTime.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            mTime.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        mMaxLength = getIntent().getLongExtra("maxLength", 0);
        mPreview = (SurfaceView) findViewById(R.id.sv_preview);
        mTime = (TextView) findViewById(R.id.tv_time);
        mRecordBtn = (Button) findViewById(R.id.btn_record);
        // Enabled only by the permission success callback, so surfaceCreated also reads the
        // enabled state as "permissions granted".
        mRecordBtn.setEnabled(false);
        mRecordText = mRecordBtn.getText();
        mTimeText = mTime.getText();
        // A null recorder means idle, so a tap starts recording; otherwise a tap stops it and
        // closes the screen.
        mRecordBtn.setOnClickListener(v -> {
            if (mRecorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        });
        mPreview.getHolder().addCallback(this);
        // Both permission callbacks below match PERMISSION_RECORD; on failure a toast is shown and
        // the screen closes.
        checkPermissions(PERMISSION_RECORD, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean isAllGranted, int requestCode) {
        if (requestCode == PERMISSION_RECORD) {
            mRecordBtn.setEnabled(true);
            // If the surface does not exist yet, surfaceCreated opens the camera later instead.
            if (mSurfaceReady) {
                openCamera();
            }
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] failedPermssions) {
        if (requestCode == PERMISSION_RECORD) {
            ToastUtil.showLongToast(this, "无法录制，请查看是否打开相机和录音权限");
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // An enabled button means permission has already been granted.
        if (mRecordBtn.isEnabled()) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the camera is released in onPause.
        mSurfaceReady = false;
    }

    /** 打开后置摄像头并预览；打不开时 mCamera 为 null，返回 false。 */
    private boolean openCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            mCamera = Camera.open();
            if (mCamera != null) {
                // Rotates the preview 90 degrees for portrait; setOrientationHint(90) applies the
                // same turn to the file.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mPreview.getHolder());
                mCamera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
        }
        return mCamera != null;
    }

    /**
     * The setup order follows MediaRecorder's required sequence: unlock the camera before
     * setCamera, set sources before the output format, set the format before encoders and size,
     * and finish all setup before prepare and start. If prepare or start throws, only the recorder
     * is released and the screen stays open for another try. Files go into a video folder under
     * FileUtil's base path, named by the current millisecond time.
     */
    private void startRecording() {
        if (!openCamera()) {
            ToastUtil.showToast(this, "无法打开摄像头");
            return;
        }
        File dir = new File(FileUtil.getBasePath(), "video");
        // Creates the folder if it is absent; an existing folder is left as it is.
        dir.mkdirs();
        mOutput = new File(dir, System.currentTimeMillis() + ".mp4");
        // The camera must be unlocked before MediaRecorder can take it over through setCamera.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoSize(640, 480);
        mRecorder.setVideoEncodingBitRate(2000000);
        mRecorder.setOrientationHint(90);
        mRecorder.setOutputFile(mOutput.getAbsolutePath());
        mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
        // The long is narrowed to int, so only limits up to Integer.MAX_VALUE milliseconds keep
        // their value.
        if (mMaxLength > 0) {
            mRecorder.setMaxDuration((int) mMaxLength);
        }
        // When the limit is hit, the recorder stops on its own; this routes it through
        // stopRecording so the file is still returned.
        mRecorder.setOnInfoListener((recorder, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopRecording();
            }
        });
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            ToastUtil.showToast(this, "录制失败");
            return;
        }
        // The timer starts only after start succeeded, so a failed start leaves the label
        // untouched.
        mStartTime = SystemClock.elapsedRealtime();
        mTime.post(mTick);
        mRecordBtn.setText(R.string.video_record_stop);
    }

    /** 停止录制，返回录好的文件。 */
    private void stopRecording() {
        mTime.removeCallbacks(mTick);
        // If stop throws, no result is set, so the caller gets the default RESULT_CANCELED and the
        // partial file is deleted; the screen finishes in both cases.
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有录到数据
            recorded = false;
        }
        // The recorder is released before the camera it was given through setCamera.
        releaseRecorder();
        releaseCamera();
        if (recorded) {
            setResult(RESULT_OK, new Intent().putExtra("outputFilePath", mOutput.getAbsolutePath()));
        } else {
            mOutput.delete();
        }
        finish();
    }

    /**
     * Both release helpers null their field, so they can be called repeatedly, and a null recorder
     * marks the idle state again.
     */
    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onPause() {
        // A recording that is not stopped leaves an unfinished file, so it is deleted and the
        // label and button are reset. The camera is reopened later by openCamera from
        // surfaceCreated or startRecording.
        super.onPause();
        // 离开页面时放弃录制，摄像头让给别的应用
        if (mRecorder != null) {
            mTime.removeCallbacks(mTick);
            releaseRecorder();
            mOutput.delete();
            mRecordBtn.setText(mRecordText);
            mTime.setText(mTimeText);
        }
        releaseCamera();
    }
}
