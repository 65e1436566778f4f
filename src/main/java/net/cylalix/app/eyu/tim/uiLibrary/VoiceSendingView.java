/*
 * A recording overlay whose microphone frame animation is started and stopped on demand.
 */
package net.cylalix.app.eyu.tim.uiLibrary;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.cylalix.app.eyu.R;

/**
 * 按住说话时浮在聊天界面中间的录音提示：话筒动画和"手指上滑，取消发送"。
 */
public class VoiceSendingView extends RelativeLayout {

    private AnimationDrawable frameAnimation;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_sending, this);
        ImageView img = (ImageView) findViewById(R.id.microphone);
        // The microphone's background in voice_sending must be an AnimationDrawable, or this cast
        // throws during construction.
        frameAnimation = (AnimationDrawable) img.getBackground();
    }

    public void showRecording() {
        // Callers start the animation when recording begins and stop it through release. release
        // only stops the animation and frees nothing.
        frameAnimation.start();
    }

    public void release() {
        frameAnimation.stop();
    }
}
