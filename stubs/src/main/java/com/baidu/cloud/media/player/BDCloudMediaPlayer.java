// Stand-in for Baidu cloud media player (com.baidu.cloud.media.player): BDCloudMediaPlayer, here on android.media.MediaPlayer.
package com.baidu.cloud.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

/** Plays a file or URL; the listeners get this player back. Times are in milliseconds. */
public class BDCloudMediaPlayer implements IMediaPlayer {

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();

    public BDCloudMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    /** A URL opened with these request headers. */
    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        player.setDataSource(context, Uri.parse(path), headers);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(BDCloudMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(BDCloudMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(BDCloudMediaPlayer.this, what, extra);
            }
        });
    }
}
