/*
 * Records an MP3 from the microphone up to a time limit, plays it back with a seek bar, and can
 * re-record it or return it to the caller; when started with a list of Mp3Bean items it instead
 * plays those items with previous and next buttons. The main button goes through recordAudio,
 * which acts on recordStatus (0 idle, 1 recording, 2 finished, 3 playing, 4 paused); onPause and
 * permission success also call it. Recording writes MP3Recorder output to fileName, timed by the
 * Chronometer whose base gives voicelength. Playback uses one lazily created BDCloudMediaPlayer
 * that is prepared asynchronously and polled every 500 ms by a Timer that posts to a Handler.
 * Results always carry musicUrls and duration extras with RESULT_OK, either for the recorded file
 * or forwarded from UploadAudioFrequencyActivity.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.transition.Slide;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.czt.mp3recorder.MP3Recorder;
import com.gyf.barlibrary.ImmersionBar;
import com.nicevideoplayer.NiceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.tools.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.AccelerateCircularView;

public class AudioRecordActivityV6 extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that enter passes to startActivityForResult, so the calling activity matches
     * the returned file against it.
     */
    public static final int request_code_record = 100;
    /**
     * Request code for the MP3 picker started by gotoMusicPage; onActivityResult only reacts to
     * this code.
     */
    public static final int request_code_select_mp3 = 101;//选择MP3
    @BindView(R.id.iv_audio_act)
    ImageView ivAudioAct;
    @BindView(R.id.tv_audio_status)
    TextView tvAudioStatus;
    @BindView(R.id.ball_audio)
    AccelerateCircularView ballAudio;
    @BindView(R.id.audio_chronometer)
    Chronometer chronometer;
    @BindView(R.id.lt_record_time)
    LinearLayout ltRecordTime;
    @BindView(R.id.lt_play_progress)
    LinearLayout ltPlayProgress;

    @BindView(R.id.seek_bar)
    AppCompatSeekBar seekBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_duration)
    TextView tvDuration;

    @BindView(R.id.tv_record_again)
    TextView tvRecordAgain;
    @BindView(R.id.tv_record_upload)
    TextView tvRecordUpload;
    @BindView(R.id.tv_record_time_tip)
    TextView tvRecordTimeTip;
    @BindView(R.id.iv_select_mp3)
    TextView ivSelectMp3;
    @BindView(R.id.play_pre)
    View play_pre;
    @BindView(R.id.play_next)
    View play_next;
    @BindView(R.id.bottom_line)
    View bottom_line;
    @BindView(R.id.tv_play_tip)
    TextView playTipTv;
    @BindView(R.id.tv_cancel)
    View tv_cancel;
    private MP3Recorder mRecorder;
    /**
     * Path of the current recording, under FileUtil.getAudioFilePath; intiMp3 and recordReset
     * delete the old file and build a new path, and the upload button returns it as musicUrls.
     */
    private String fileName;
    private long currentDuration;
    /**
     * Limit in seconds; compared against chronometer milliseconds as maxRecordTime * 1000, so the
     * default 60 stops recording after 60000 ms.
     */
    private int maxRecordTime = 60;//默认60秒
    /**
     * State 0 has no named constant below; recordAudio and onBackPressed compare against the
     * literal 0.
     */
    private int recordStatus = 0;//0未开始录音 1录音中 2录音结束  3播放中 4暂停播放
    private final int record_status_going = 1;
    private final int record_status_finished = 2;
    private final int record_status_playing = 3;
    private final int record_status_play_paused = 4;
    private File mp3File;
    /**
     * Created on first use in initMediaPlayer and set to null on completion and in onDestroy, so
     * each use checks for null first.
     */
    private BDCloudMediaPlayer mediaPlayer;
    String musicUrls = "";
    boolean isCanSelectAudio = false;//是否可以选择音频
    /**
     * Set to MODE_PLAY in onCreate when a list extra is present; the main button then toggles
     * playback instead of requesting the microphone.
     */
    private int mode = MODE_AUDIO;//0录音 1音频播放
    public static final int MODE_AUDIO = 0;//0录音
    public static final int MODE_PLAY = 1;//1音频播放
    AudioRecordActivityV6 mActivity;
    ImmersionBar immersionBar;
    /**
     * mp3播放合集
     */
    private ArrayList<Mp3Bean> mp3Beans;
    /**
     * Index into mp3Beans taken from the "pos" extra (default 0); the previous and next handlers
     * keep it between 0 and size - 1.
     */
    public int currentPos = 0;

    /**
     * Length in milliseconds returned as the "duration" extra; it comes from the chronometer's
     * elapsed time, is capped at maxRecordTime * 1000 by the tick listener, or comes from the
     * picker's int result.
     */
    private long voicelength;

    /**
     * Opens the screen in play mode at the first item; on API 21+ the context is cast to Activity
     * for the scene transition, so a non-Activity context would fail there.
     */
    public static final void enterIn(Context mContext, ArrayList<Mp3Bean> mp3Beans) {
        Intent intent = new Intent(mContext, AudioRecordActivityV6.class);
        intent.putExtra("mp3Beans", mp3Beans);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                    (Activity) mContext).toBundle());
        } else {
            mContext.startActivity(intent);
        }
    }

    /**
     * Same as the other enterIn, but playback starts at index pos of the list.
     */
    public static final void enterIn(Context mContext, ArrayList<Mp3Bean> mp3Beans, int pos) {
        Intent intent = new Intent(mContext, AudioRecordActivityV6.class);
        intent.putExtra("mp3Beans", mp3Beans);
        intent.putExtra("pos", pos);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                    (Activity) mContext).toBundle());
        } else {
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or the window throws because content
        // already exists.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Slide());
        }
        setContentView(R.layout.local_media_activity_record_v6);
        ButterKnife.bind(this);
        immersionBar=ImmersionBar.with(this);
        immersionBar.init();
        mActivity = this;
        // A non-null list switches to play mode; previous and next appear only when it holds at
        // least two items.
        mp3Beans = (ArrayList<Mp3Bean>) getIntent().getSerializableExtra("mp3Beans");
        currentPos = getIntent().getIntExtra("pos", 0);
        if (mp3Beans != null) {
            mode = MODE_PLAY;
            if (mp3Beans.size() > 1) {
                play_next.setVisibility(View.VISIBLE);
                play_pre.setVisibility(View.VISIBLE);
            }
        }
        // initBundle always returns true, so the UI and the recording file path are always set up;
        // in play mode initUI already starts playback of the list item.
        if (initBundle()) {
            initUI();
            intiMp3();
        }
    }


    /**
     * Reads maxRecordTime (default 60) and isCanSelectAudio from the extras that enter puts in;
     * play-mode intents lack them and keep the defaults.
     */
    private boolean initBundle() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            maxRecordTime = bundle.getInt("maxRecordTime", 60);
            isCanSelectAudio = bundle.getBoolean("isCanSelectAudio", false);
        }
        return true;
    }

    /**
     * In record mode it shows the limit tip; for example 60 gives 60000 ms and "60秒", and 90 gives
     * getPlayProgress(90000), which is "1分钟30秒". In play mode it marks the state finished and
     * starts the current item right away.
     */
    private void initUI() {
        jyUser = EyuApplication.I.getJyUser();
        if (mode == MODE_AUDIO) {
            tvRecordTimeTip.setVisibility(View.VISIBLE);
            tvRecordTimeTip.setText("建议录音时长不超过" + getTimeFormat(maxRecordTime * 1000));
            ltRecordTime.setVisibility(View.GONE);
            setIvSelectMp3();
        } else {
            tvAudioStatus.setText("点击播放");
            ivAudioAct.setBackgroundResource(R.mipmap.audio_play);
            recordStatus = record_status_finished;
            playAudio();
        }

        // Only releasing the thumb acts; dragging does not move playback until then.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    long duration = mediaPlayer.getDuration();
                    // Treats progress as a percentage of the duration, so progress 25 of an 80000
                    // ms clip seeks to 20000 ms; this assumes the bar's max is 100, the same value
                    // set on completion.
                    long time = (long) (duration * seekBar.getProgress() / 100f);
                    mediaPlayer.seekTo(time);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * The choose-MP3 entry shows only when the caller passed isCanSelectAudio true.
     */
    private void setIvSelectMp3() {
        ivSelectMp3.setVisibility(isCanSelectAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化录音文件
     */
    private void intiMp3() {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        fileName = FileUtil.getAudioFilePath() + File.separator + getString(R.string.app_name) + "新录音" + DateUtil.getCurDateString2() + ".mp3";
    }


    /**
     * Description: 录音
     * @param activity
     * @param maxRecordTime 最大的时长
     */
    public static void enter(Activity activity, int maxRecordTime, boolean isCanSelectAudio) {
        Intent intent = new Intent(activity, AudioRecordActivityV6.class);
        intent.putExtra("maxRecordTime", maxRecordTime);
        intent.putExtra("isCanSelectAudio", isCanSelectAudio);
        activity.startActivityForResult(intent, request_code_record);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Applies the fade on every exit, including the ones after setResult.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * While playing, recordAudio's playing branch pauses the player and sets state 4, so on return
     * the screen shows a paused clip.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recordStatus == record_status_playing) {
            recordAudio();
        }
    }

    /**
     * Stops and frees the player, stops any recorder still running, and cancels the progress timer
     * before the views go away.
     */
    @Override
    protected void onDestroy() {

        chronometer.setKeepScreenOn(false);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        releaseResource();
        stopTimerPlayer();
        immersionBar.destroy();
        super.onDestroy();
    }

    /**
     * Every branch reaches the tracking call at the end; the re-record branch that returns early
     * tracks the click itself, so each click is reported once.
     */
    @Override
    @OnClick({R.id.tv_cancel, R.id.clickView, R.id.iv_audio_act, R.id.play_pre, R.id.play_next, R.id.iv_select_mp3, R.id.tv_record_again, R.id.tv_record_upload})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.clickView:
                onBackPressed();
                break;
            case R.id.iv_audio_act:
                if (mode == MODE_PLAY) {
                    recordAudio();
                } else {
                    // Record mode checks the microphone first with code 100;
                    // onRequestPermissionsSuccess then calls recordAudio only when no dialog was
                    // needed.
                    checkPermissions(100, PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
                }
                break;
            case R.id.play_pre:
                if (currentPos <= 0) {
                    ToastUtil.showToast(this, "已经是第一首语音");
                } else {
                    currentPos--;
                    playAudio();
                }
                break;
            case R.id.play_next:
                // Stops at the last index with a toast; otherwise it moves forward and restarts
                // playback on the same player.
                if (currentPos >= mp3Beans.size() - 1) {
                    ToastUtil.showToast(this, "已经是最后一首语音");
                } else {
                    currentPos++;
                    playAudio();
                }
                break;
            case R.id.iv_select_mp3:
                gotoMusicPage();
                break;
            case R.id.tv_record_again:
                // Re-recording is refused while a clip is playing; the click is still tracked
                // before returning.
                if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                recordAgain();
                break;
            case R.id.tv_record_upload:
                // Returns the path written by recordStart together with voicelength in
                // milliseconds.
                musicUrls = fileName;
                Intent intent = new Intent();
                intent.putExtra("musicUrls", musicUrls);
                intent.putExtra("duration",voicelength);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 跳转至选择mp3页面
     */
    private void gotoMusicPage() {
        Intent intent = new Intent(this, UploadAudioFrequencyActivity.class);
        intent.putExtra("isUpload", false);
        intent.putExtra("duration", maxRecordTime);
        startActivityForResult(intent, request_code_select_mp3);
    }

    /**
     * 录音状态重置
     */
    private void recordReset() {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        fileName = FileUtil.getAudioFilePath() + File.separator + getString(R.string.app_name) + "新录音" + DateUtil.getCurDateString2() + ".mp3";
        recordStatus = 0;
        currentDuration = 0;
        tvRecordTimeTip.setVisibility(View.VISIBLE);
        setIvSelectMp3();
        tvAudioStatus.setText("点击开始录音");
        ivAudioAct.setBackgroundResource(R.mipmap.audio_start);
        ltRecordTime.setVisibility(View.GONE);
        ltPlayProgress.setVisibility(View.GONE);
        tvRecordAgain.setVisibility(View.GONE);
        tvRecordUpload.setVisibility(View.GONE);
        setBottomVisible(false);
    }

    /**
     * Moves the state machine one step: idle starts recording, recording stops it, finished plays
     * from the start, playing pauses, and paused resumes the same player.
     */
    private void recordAudio() {
        switch (recordStatus) {
            case 0:
                recordStart();
                break;
            case record_status_going:
                recordPause();
                break;
            case record_status_finished:
                playAudio();
                break;
            case record_status_playing:
                recordStatus = record_status_play_paused;
                ivAudioAct.setBackgroundResource(R.mipmap.audio_play);
                tvAudioStatus.setText("点击播放");
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                break;
            case record_status_play_paused:
                recordStatus = record_status_playing;
                ivAudioAct.setBackgroundResource(R.mipmap.audio_play_pause);
                tvAudioStatus.setText("点击停止播放");
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                break;
        }
    }

    /**
     * Switches the UI to the playing look before the player is prepared. A list item takes
     * precedence over fileName, and in record mode nothing plays if the recorded file does not
     * exist.
     */
    private void playAudio() {
        currentDuration = 0;
        ivAudioAct.setBackgroundResource(R.mipmap.audio_play_pause);
        tvAudioStatus.setText("点击停止播放");
        ltPlayProgress.setVisibility(View.VISIBLE);
        setBottomVisible(true);
        ltRecordTime.setVisibility(View.GONE);
        if (mp3Beans != null && mp3Beans.size() > 0) {

            // Each list item may carry a tip, shown above the player; an empty tip hides the
            // label.
            if (!TextUtils.isEmpty(mp3Beans.get(currentPos).tipText)) {
                playTipTv.setVisibility(View.VISIBLE);
                playTipTv.setText(mp3Beans.get(currentPos).tipText);
            } else {
                playTipTv.setVisibility(View.GONE);
            }
            initMediaPlayer(mp3Beans.get(currentPos).filePath);
        } else {
            playTipTv.setVisibility(View.GONE);
            File mp3File = new File(fileName);
            if (mp3File.exists()) {
                initMediaPlayer(fileName);
            }
        }

    }

    /**
     * The existence check and the finish apply only when there is no list, since the if without
     * braces nests the check; list paths go straight to the player. The player is built once and
     * reused through reset, and the button stays disabled from reset until onPrepared or an error
     * re-enables it.
     */
    private void initMediaPlayer(String fileName) {

        if (mp3Beans == null || mp3Beans.size() <= 0)
            if (!FileUtil.checkFileExist(fileName)) {
                ToastUtil.showToast(this, "获取音频失败");
                finish();
                return;
            }

        if (mediaPlayer == null) {
            mediaPlayer = new BDCloudMediaPlayer(this);

            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // On completion the state returns to finished and the bar shows 100; the
                    // player is released and set to null, so the next play builds a new one.
                    recordStatus = record_status_finished;
                    ivAudioAct.setBackgroundResource(R.mipmap.audio_play);
                    tvAudioStatus.setText("点击播放");

                    stopTimerPlayer();
                    seekBar.setProgress(100);
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });

            // Only restores the finished state and re-enables the button; the player itself is
            // kept for the next reset.
            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    ToastUtil.showToast(mActivity, "获取音频失败,请重试");
                    recordStatus = record_status_finished;
                    ivAudioAct.setBackgroundResource(R.mipmap.audio_play);
                    tvAudioStatus.setText("点击播放");
                    ivAudioAct.setEnabled(true);
                    return false;
                }
            });
        }
        try {
            ivAudioAct.setEnabled(false);
            mediaPlayer.reset();
            // Paths that isTencentCloudUrl recognises get a Referer header map; others are set
            // without headers.
            if (TencentCloudUploadUtils.isTencentCloudUrl(fileName)) {
                Map<String, String> mHeaders = new HashMap<>();
                mHeaders.put("Referer", "app.example");
                mediaPlayer.setDataSource(fileName, mHeaders);
            } else {
                mediaPlayer.setDataSource(fileName);
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Starting here makes the state playing, fills in the duration label and
                    // begins progress polling.
                    mediaPlayer.start();
                    recordStatus = record_status_playing;
                    tvDuration.setText(NiceUtil.formatTime(mediaPlayer.getDuration()));

                    startTimer();
                    ivAudioAct.setEnabled(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "获取音频失败,请重试");
            recordStatus = record_status_finished;
            ivAudioAct.setBackgroundResource(R.mipmap.audio_play);
            tvAudioStatus.setText("点击播放");
            ivAudioAct.setEnabled(true);
        }
    }

    /**
     * Ends the recording only after at least 2000 ms on the chronometer; earlier taps show a toast
     * and recording goes on. On success voicelength becomes the elapsed milliseconds and the
     * layout switches to playback with re-record and upload buttons.
     */
    private void recordPause() {
        if (SystemClock.elapsedRealtime() - chronometer.getBase() < 2000) {
            ToastUtil.showToast(mActivity, "录音时间不得少于1s");
        } else {
            ballAudio.stopAnimation();
            ballAudio.setVisibility(View.GONE);
            try {
                if (mRecorder != null) {
                    recordStatus = record_status_finished;
                    chronometer.stop();
                    chronometer.setKeepScreenOn(false);
                    mRecorder.setPause(true);
                    ltRecordTime.setVisibility(View.GONE);
                    ltPlayProgress.setVisibility(View.VISIBLE);
                    // mRecorder.stop runs only while it reports recording, after the pause flag
                    // above.
                    if (mRecorder != null && mRecorder.isRecording()) {
                        mRecorder.stop();
                    }
                    voicelength = SystemClock.elapsedRealtime() - chronometer.getBase();
                    tvDuration.setText(NiceUtil.formatTime(SystemClock.elapsedRealtime() - chronometer.getBase()));
                    ivAudioAct.setBackgroundResource(R.mipmap.audio_play);
                    tvAudioStatus.setText("点击播放");
                    tvRecordAgain.setVisibility(View.VISIBLE);
                    tvRecordUpload.setVisibility(View.VISIBLE);
                    setBottomVisible(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showLongToast(this, "录音失败,请检查相关权限");
                finish();
                releaseResource();
            }
        }

    }

    /**
     * Creates the output file, stops any recorder still running and starts a new MP3Recorder and
     * the chronometer from now. The tick listener enforces the limit: with 60 the first tick past
     * 60000 ms stops the clock, calls recordPause and then forces voicelength to 60000, so the
     * returned length equals the limit.
     */
    private void recordStart() {
        ballAudio.startCirMotion();
        ballAudio.setVisibility(View.VISIBLE);
        recordStatus = record_status_going;
        tvAudioStatus.setText("点击停止录音");
        ivAudioAct.setBackgroundResource(R.mipmap.audio_stop);
        tvRecordTimeTip.setVisibility(View.GONE);
        ivSelectMp3.setVisibility(View.GONE);
        ltRecordTime.setVisibility(View.VISIBLE);
        mp3File = new File(fileName);
        try {
            //新建录音文件
            Log.d("ARA", "recordStart mp3File.createNewFile():" + mp3File.createNewFile());
        } catch (IOException e1) {
            e1.printStackTrace();
            ToastUtil.showLongToast(this, "创建录音文件失败,请检查存储卡是否挂载");
            finish();
            releaseResource();
            return;
        }
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        mRecorder = new MP3Recorder(mp3File);
        try {
            mRecorder.start();
            chronometer.setVisibility(View.VISIBLE);
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer ch) {
                    if (SystemClock.elapsedRealtime() - ch.getBase() > maxRecordTime * 1000) {
                        ch.stop();
                        recordPause();
                        voicelength = maxRecordTime * 1000;
                        tvDuration.setText(NiceUtil.formatTime(voicelength));
                    }
                }
            });
            chronometer.start();
            // Keeps the screen on while recording; recordPause and onDestroy clear it.
            chronometer.setKeepScreenOn(true);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongToast(this, "录音失败,请检查相关权限");
            finish();
            releaseResource();
        }
    }

    /**
     * Stops and drops the recorder, and does nothing when none exists, so several exit paths can
     * call it.
     */
    private void releaseResource() {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
    }

    /**
     * Confirming closes the screen, and onDestroy then stops the recorder; cancelling leaves
     * recording running.
     */
    private void cancelRecord() {
        DialogUtils.showCustomDialog(mActivity, "要放弃录音吗？", "取消", "放弃录音", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View v) {
                finish();
            }

            @Override
            public void onCancelClick(View v) {
            }
        }, false);
    }

    /**
     * Play mode exits at once; in record mode the user confirms first, and "继续编辑" keeps the
     * screen.
     */
    private void cancelEdit() {
        if (mp3Beans != null) {
            finish();
        } else {
            DialogUtils.showCustomDialog(mActivity, "要放弃录音吗？", "继续编辑", "退出", new DialogUtils.OnDialogClickListener() {
                @Override
                public void onConfirmClick(View v) {
                    finish();
                }

                @Override
                public void onCancelClick(View v) {
                }
            }, false);
        }

    }

    /**
     * Asks before discarding; only confirming calls recordReset, which deletes the current file.
     */
    private void recordAgain() {
        DialogUtils.showCustomDialog(mActivity, "确定要重新录音吗？", "取消", "重录", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View v) {
                recordReset();
            }

            @Override
            public void onCancelClick(View v) {
            }
        }, false);

    }

    /**
     * An active recorder needs confirmation, an untouched idle screen closes at once, and any
     * other state goes through cancelEdit.
     */
    @Override
    public void onBackPressed() {
        if (mRecorder != null && mRecorder.isRecording()) {
            cancelRecord();
        } else if (recordStatus == 0) {
            finish();
        } else {
            cancelEdit();
        }
    }

    /**
     * Forwards the picker's path and length unchanged to this screen's caller and closes; a
     * cancelled result or another request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case request_code_select_mp3:
                    musicUrls = data.getStringExtra("musicUrls");
                    // The picker returns an int, which is stored in the long voicelength and sent
                    // back as a long extra.
                    voicelength = data.getIntExtra("duration",0);
                    Intent intent = new Intent();
                    intent.putExtra("musicUrls", musicUrls);
                    intent.putExtra("duration",voicelength);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Code of the latest request; onRequestPermissionsResult ignores results for any other code.
     */
    protected int lastPermsRequestCode = 200;

    /**
     * Below API 23, or when every permission is already granted, it reports success with isRequest
     * false; if any one is missing it requests the whole array.
     */
    @Override
    public void checkPermissions(int permsRequestCode, @NonNull String[] permissions) {
        if (shouldCheckPermission()) {
            lastPermsRequestCode = permsRequestCode;
            for (String perms : permissions) {
                if (ContextCompat.checkSelfPermission(this, perms) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, permsRequestCode);
                    return;
                }
            }
            onRequestPermissionsSuccess(false, permsRequestCode);
        } else {
            onRequestPermissionsSuccess(false, permsRequestCode);
        }
    }

    /**
     * The first denied entry reports failure once and stops the loop. An empty grantResults array
     * leaves the flag true and counts as success.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        if (permsRequestCode == lastPermsRequestCode) {
            boolean allPermissionsGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    onRequestPermissionsFailed(permsRequestCode, grantResults);
                    break;
                }
            }
            if (allPermissionsGranted)
                onRequestPermissionsSuccess(true, permsRequestCode);
        }
    }

    @Override
    public boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Only the path without a dialog starts recording for code 100; after the user grants in the
     * dialog, a toast appears and the main button must be tapped again.
     */
    @Override
    protected void onRequestPermissionsSuccess(boolean isRequest, int requestCode) {
        if (requestCode == 100 && !isRequest)
            recordAudio();
        else {
            if (isRequest)
                ToastUtil.showToast(this, "授权成功");
        }

    }

    /**
     * Shows the microphone instructions dialog for any failed request code.
     */
    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        PermissionsFailedNotification.showNotificationTipDialog(this, "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
    }


    private void setBottomVisible(boolean visible) {
    }

    /**
     * 播放进度定时器
     */
    Timer timerPlayer;
    TimerTask timerTaskPlayer;
    Handler handlePlayer;
    private JyUser jyUser;

    /**
     * Cancels any earlier timer first, so at most one polls. After 500 ms, and then every 500 ms,
     * the handler maps position to bar progress; for example with max 100, position 15000 of 60000
     * gives 25.
     */
    private void startTimer() {
        stopTimerPlayer();
        handlePlayer = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (mediaPlayer != null) {
                    long currentPosition = mediaPlayer.getCurrentPosition();
                    long duration = mediaPlayer.getDuration();
                    if (duration > 0) {
                        long pos = seekBar.getMax() * currentPosition / duration;
                        tvProgress.setText(NiceUtil.formatTime(currentPosition));
                        seekBar.setProgress((int) pos);
                    }
                }


            }
        };

        timerPlayer = new Timer();
        timerTaskPlayer = new TimerTask() {
            public void run() {
                // The field is read into a local because stopTimerPlayer can set it to null
                // between the check and the send.
                Handler handler = handlePlayer;
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        timerPlayer.schedule(timerTaskPlayer, 500, 500);
    }

    /**
     * Up to 60000 ms gives whole seconds, for example 45000 gives "45秒"; longer times go to
     * getPlayProgress.
     */
    private String getTimeFormat(int time) {
        if (time <= 60000) {
            return (time / 1000) + "秒";
        } else {
            return getPlayProgress(time);
        }
    }

    /**
     * Splits milliseconds into minutes within the hour and seconds; 125000 gives "2分钟05秒", and
     * 120000 gives "2分钟" because zero seconds are left out.
     */
    private String getPlayProgress(int latestTime) {
        String palyProgress = "00:00";

        if (latestTime > 0) {
            int min = latestTime / 1000 % 86400 % 3600 / 60;
            int second = latestTime / 1000 % 86400 % 3600 % 60;

            if (min > 0) {
                palyProgress = min + "分钟";
            }
            if (second > 0) {

                String secondStr = "";

                if (second < 10) {
                    secondStr = "0" + second;
                } else {
                    secondStr = second + "";
                }

                if (!"0".equals(secondStr)) {
                    palyProgress += secondStr + "秒";
                }
            }
        }
        return palyProgress;
    }

    /**
     * Cancels the timer and clears all three fields; with the handler null, a task that still
     * fires afterwards sends nothing.
     */
    private void stopTimerPlayer() {
        if (timerPlayer != null) {
            timerPlayer.cancel();
            timerPlayer = null;
            handlePlayer = null;
            timerTaskPlayer = null;
        }
    }




}
