/*
 * Links a DiscussCommentBean to VoicePlayUtil. playAudio passes the bean's comment text to the
 * player as its audio source and sets the bean's voicePlaying flag from the player's start and end
 * callbacks. Each instance creates one VoicePlayUtil and keeps it until release.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.content.Context;

import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;

/**
 * 播放讨论里的语音评论（评论内容就是语音地址）。播放期间评论的 voicePlaying 为 true，界面据此显示
 * 播放动画；再点正在播放的同一条评论则停止。
 */
public class VoicePlay {
    private final VoicePlayUtil voicePlayUtil;

    public VoicePlay(Context context) {
        voicePlayUtil = new VoicePlayUtil(context);
    }

    public void playAudio(DiscussCommentBean bean) {
        voicePlayUtil.playAudio(bean.getComment(), new VoicePlayUtil.CallBack() {
            @Override
            public void onVoicePlayStart() {
                bean.setVoicePlaying(true);
            }

            @Override
            public void onVoicePlayEnd() {
                bean.setVoicePlaying(false);
            }
        });
    }

    /**
     * 停止播放并释放播放器，页面销毁时调用。
     */
    public void release() {
        voicePlayUtil.release();
    }
}
