/*
 * Plays one voice clip at a time through a single BDCloudMediaPlayer and reports start and end
 * through a CallBack. playAudio on the path already playing stops it. On a new path it first ends
 * the previous callback, then resets the player, sets the source and prepares asynchronously, and
 * onPrepared starts playback. Completion or release() fires onVoicePlayEnd, clears the current
 * path and frees the player, so the next play builds a new one.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.content.Context;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.utils.ToastUtil;

public class VoicePlayUtil implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {
    private Context context;
    private BDCloudMediaPlayer mediaPlayer;
    String curVoicePath;
    CallBack curCallBack;

    public VoicePlayUtil(Context context) {
        this.context = context;
    }

    //播放语音
    public void playAudio(String voicePath, CallBack callBack) {
        initMediaPlayer(voicePath, callBack);
    }

    private void initMediaPlayer(String voicePath, CallBack callBack) {
        // Calling again with the same path acts as a stop toggle.
        if (curVoicePath != null) {
            if (curVoicePath.equals(voicePath)) {
                release();
                return;
            } else {
                if (curCallBack != null) {
                    curCallBack.onVoicePlayEnd();
                }
            }
        }
        if (mediaPlayer == null) {
            mediaPlayer = new BDCloudMediaPlayer(context);
            /*** 通过OnCompletionListener接口，监听视频是否播放完毕，如果完毕，触发事件*/
            mediaPlayer.setOnCompletionListener(this);
            /*** 监听视频播放时发生错误，如果发生错误，就会触发*/
            mediaPlayer.setOnErrorListener(this);
        }
        curCallBack = callBack;
        curVoicePath = voicePath;
        try {
            // reset lets a player kept from an earlier clip accept a new data source.
            mediaPlayer.reset();//把各项参数恢复到初始状态
            // Tencent cloud URLs are opened with a Referer header; other paths are opened as
            // given.
            if (TencentCloudUploadUtils.isTencentCloudUrl(curVoicePath)) {
                Map<String, String> mHeaders = new HashMap<>();
                mHeaders.put("Referer", "app.example");
                mediaPlayer.setDataSource(curVoicePath,mHeaders);
            } else {
                mediaPlayer.setDataSource(curVoicePath);
            }
            mediaPlayer.prepareAsync();//进行缓冲
            mediaPlayer.setOnPreparedListener(this);
            // onVoicePlayStart fires once preparation is queued, before any audio is heard.
            if (curCallBack != null) {
                curCallBack.onVoicePlayStart();
            }
        } catch (Exception e) {
            ToastUtil.showToast(context, "获取音频失败,请重试");
            // release ends the callback and frees the player, so a failed source does not leave
            // the path marked as playing.
            release();
        }
    }


    public void release() {
        if (curCallBack != null) {
            curCallBack.onVoicePlayEnd();
        }
        curCallBack = null;
        curVoicePath = null;
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }


    /*** 通过onCompletion()方法监听播放是否结束*/
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        release();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // Only shows a toast; the path and callback stay set until release or completion.
        ToastUtil.showToast(context, "获取音频失败,请重试");
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mediaPlayer != null) {
            mediaPlayer.start();// 开始播放
        }
    }

    public interface CallBack {
        void onVoicePlayStart();

        void onVoicePlayEnd();//语音正常播放结束，或手动停止后
    }
}
