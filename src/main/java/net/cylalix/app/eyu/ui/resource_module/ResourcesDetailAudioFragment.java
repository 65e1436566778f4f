/*
 * Plays one resource's audio in a fragment whose single button drives a small state machine. With
 * no player, the first tap builds one through startPlay and prepares it asynchronously; once it is
 * prepared, taps toggle pause and start. Errors, failed setup and onDestroyView all go through
 * releasePlayer, which drops the player and resets the button so the next tap starts over. onPause
 * pauses but keeps the player.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 资源详情：音频，用 MediaPlayer 播放，按钮在播放和暂停之间切换。
 * 标题栏此时透明但仍在，showRightButton 对应的管理按钮就在页面自己的标题栏上，这里不再放一个。
 */
public class ResourcesDetailAudioFragment extends Fragment {

    /**
     * Argument key for the ResourcesBean; newInstance and onCreateView must use the same key.
     */
    private static final String KEY_RESOURCE = "resourceInfo";

    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private Button mPlayButton;

    /**
     * The bean goes into the argument Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static ResourcesDetailAudioFragment newInstance(ResourcesBean resourceInfo, boolean showRightButton) {
        ResourcesDetailAudioFragment fragment = new ResourcesDetailAudioFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_RESOURCE, resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 本地已下载就播本地文件；否则 resId 本身是 http 地址时用它，其余用 downUrl。
     */
    static String getPlayUrl(ResourcesBean resourceInfo) {
        // The local download path is checked first, so a downloaded copy is preferred over any
        // URL.
        File localFile = new File(resourceInfo.getDownLoadFilePath());
        if (localFile.exists()) {
            return localFile.getAbsolutePath();
        }
        // Leading spaces are ignored in the check, but the untrimmed resId is what gets returned.
        if (resourceInfo.getResId() != null && resourceInfo.getResId().trim().startsWith("http")) {
            return resourceInfo.getResId();
        }
        return resourceInfo.getDownUrl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resources_detail_audio_fragment, container, false);
        final ResourcesBean resourceInfo = (ResourcesBean) getArguments().getSerializable(KEY_RESOURCE);
        ((TextView) view.findViewById(R.id.audio_title)).setText(resourceInfo.getTitle());
        mPlayButton = (Button) view.findViewById(R.id.audio_play);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While loading, mPlayer exists but mPrepared is false, so taps fall through every
                // branch until onPrepared runs.
                if (mPlayer == null) {
                    startPlay(getPlayUrl(resourceInfo));
                } else if (mPrepared && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mPlayButton.setText("播放");
                } else if (mPrepared) {
                    mPlayer.start();
                    mPlayButton.setText("暂停");
                }
            }
        });
        return view;
    }

    private void startPlay(String url) {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // mPrepared is set before start so the toggle branches become active.
                mPrepared = true;
                mp.start();
                mPlayButton.setText("暂停");
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the label changes; the player is kept so the next tap can replay it.
                mPlayButton.setText("播放");
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showToast("音频播放失败");
                releasePlayer();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            // setDataSource gets either the local absolute path or a URL from getPlayUrl; any of
            // the three caught exceptions ends in the same toast and release.
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            // The label shows the loading text until onPrepared fires.
            mPlayButton.setText("加载中...");
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            ToastUtil.showToast("音频播放失败");
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling the player makes the next tap rebuild it through startPlay.
            mPlayer = null;
        }
        mPrepared = false;
        if (mPlayButton != null) {
            mPlayButton.setText("播放");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When mPrepared is true the player is also non-null, because releasePlayer resets both
        // together.
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayButton.setText("播放");
        }
    }

    @Override
    public void onDestroyView() {
        // The player is released when the view goes away, before the base class tears the view
        // down.
        releasePlayer();
        super.onDestroyView();
    }
}
