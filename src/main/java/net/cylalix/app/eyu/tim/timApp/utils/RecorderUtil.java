/*
 * Records one AAC voice clip at a time with a MediaRecorder. startRecording makes a new
 * timestamped file in the voice cache and starts the microphone. stopRecording stores the elapsed
 * whole seconds and frees the recorder. isRecording guards both methods, so a repeated start or
 * stop does nothing. filePath and timeInterval keep their values from the last clip.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * 聊天语音录制：录到 FileUtil 的语音缓存目录，getTimeInterval 为录音时长（秒）
 */
public class RecorderUtil {

    private static final String TAG = "RecorderUtil";

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;
    private boolean isRecording;

    public void startRecording() {
        if (isRecording) {
            return;
        }
        filePath = FileUtil.getVoiceCacheFile("record_" + System.currentTimeMillis() + ".aac");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            isRecording = true;
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            Log.e(TAG, "start recording failed", e);
            // After any setup failure the recorder is released and isRecording stays false, while
            // filePath still names the new file, which may not exist.
            release();
        }
    }

    public void stopRecording() {
        if (!isRecording) {
            return;
        }
        // Integer division truncates, so holding for 1.9 seconds gives 1 and a very short press
        // gives 0.
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (Exception e) {
            Log.e(TAG, "stop recording failed", e);
        }
        release();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        isRecording = false;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 最近一次录音的时长（秒）
     */
    public long getTimeInterval() {
        return timeInterval;
    }
}
