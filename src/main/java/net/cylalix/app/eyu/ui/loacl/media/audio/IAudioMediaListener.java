/*
 * Callbacks a player reports to: preparation, completion, buffering percentage, error and info
 * codes, and periodic progress ticks.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

/**
 * 音频播放（AudioMediaManager）的状态回调。
 */
public interface IAudioMediaListener {

    void onPrepared();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    /**
     * 播放进度变化（定时回调）
     */
    void onProgressChanged();
}
