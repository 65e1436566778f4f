/*
 * Builds a single TextView as the whole screen and streams the audio from the resourceUrl extra
 * with MediaPlayer. Preparation is asynchronous: onPrepared sets the prepared flag and starts
 * playback, and the click handler checks that flag before touching the player. The error listener
 * clears the flag again, and onDestroy releases the player.
 */
package com.cylalix.app.educloud.richscan;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cylalix.app.ui.BaseActivity;

import java.io.IOException;

/**
 * 播放题目里的语音："resourceUrl" 为音频地址。进入即播放，点文字暂停/继续，离开时停止。
 */
public class PlayVoiceActivity extends BaseActivity {

    private MediaPlayer player;
    private TextView status;
    /**
     * True only between onPrepared and an error. Clicks before that are ignored, because calling
     * pause or start on an unprepared MediaPlayer throws IllegalStateException.
     */
    private boolean prepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setTextSize(16);
        status.setText("正在加载语音…");
        setContentView(status);
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!prepared) {
                    return;
                }
                // After playback completes, isPlaying is false, so the click goes to start(),
                // which replays from the beginning.
                if (player.isPlaying()) {
                    player.pause();
                    status.setText("已暂停，点击继续");
                } else {
                    player.start();
                    status.setText("正在播放，点击暂停");
                }
            }
        });

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                status.setText("正在播放，点击暂停");
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                status.setText("播放完毕，点击重播");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                status.setText("语音播放失败");
                // Returning true marks the error as handled, so MediaPlayer does not then call the
                // completion listener, which would overwrite the failure text.
                return true;
            }
        });
        try {
            player.setDataSource(getIntent().getStringExtra("resourceUrl"));
            // Returns at once; playback begins later in onPrepared. If an exception is caught
            // here, prepared stays false and taps do nothing.
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            status.setText("语音播放失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player. Nulling the field keeps a second onDestroy from
        // releasing it twice.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
