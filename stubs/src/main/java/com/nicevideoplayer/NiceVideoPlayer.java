// Stand-in for NiceVideoPlayer (com.nicevideoplayer): NiceVideoPlayer, a video view on android.media.MediaPlayer.
package com.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * A thumbnail with a play button; tapping it plays the video in place (only one player plays at a
 * time, see NiceVideoPlayerManager). The bottom bar shows the time and switches to full screen;
 * the back button in the top bar leaves full screen.
 */
public class NiceVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private final ImageView thumbView;
    private final ImageView backView;
    private final TextView titleView;
    private final ImageView playView;
    private final TextView timeView;
    private final ImageView fullScreenView;
    private final TextView messageView;

    private String url;
    private String thumbUrl;
    private Map<String, String> headers;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean fullScreen;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                timeView.setText(NiceUtil.formatTime(mediaPlayer.getCurrentPosition()) + " / "
                        + NiceUtil.formatTime(mediaPlayer.getDuration()));
                handler.postDelayed(this, 500);
            }
        }
    };

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_menu_revert);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullScreen();
            }
        });
        top.addView(backView);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        top.addView(titleView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        bottom.addView(timeView);
        fullScreenView = new ImageView(context);
        fullScreenView.setImageResource(android.R.drawable.ic_menu_crop);
        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreen) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
        });
        bottom.addView(fullScreenView);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The video (played with these request headers, may be null) and its thumbnail and title. */
    public void setUp(String url, String thumbUrl, String title, Map<String, String> headers) {
        release();
        this.url = url;
        this.headers = headers;
        titleView.setText(title);
        loadThumb(thumbUrl);
    }

    public void hideBackBtn() {
        backView.setVisibility(GONE);
    }

    private void loadThumb(final String thumbUrl) {
        this.thumbUrl = thumbUrl;
        thumbView.setImageDrawable(null);
        if (thumbUrl == null || thumbUrl.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (thumbUrl.startsWith("http://") || thumbUrl.startsWith("https://")) {
                        InputStream in = new URL(thumbUrl).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(thumbUrl);
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later setUp may have asked for another thumbnail meanwhile.
                        if (result != null && thumbUrl.equals(NiceVideoPlayer.this.thumbUrl)) {
                            thumbView.setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void togglePlay() {
        if (mediaPlayer == null) {
            start();
        } else if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playView.setImageResource(android.R.drawable.ic_media_play);
        } else if (prepared) {
            mediaPlayer.start();
            playView.setImageResource(android.R.drawable.ic_media_pause);
            handler.post(progress);
        }
    }

    private void start() {
        if (url == null) {
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        messageView.setVisibility(GONE);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
        } catch (Exception e) {
            showError();
            return;
        }
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                thumbView.setVisibility(GONE);
                messageView.setVisibility(GONE);
                mp.start();
                playView.setImageResource(android.R.drawable.ic_media_pause);
                handler.post(progress);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playView.setImageResource(android.R.drawable.ic_media_play);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showError();
                return true;
            }
        });
        messageView.setText("正在准备...");
        messageView.setVisibility(VISIBLE);
        mediaPlayer.prepareAsync();
    }

    private void showError() {
        release();
        messageView.setText("播放错误，请重试");
        messageView.setVisibility(VISIBLE);
    }

    /** Stops and frees the player; the thumbnail and play button come back. */
    void release() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (fullScreen) {
            exitFullScreen();
        }
        thumbView.setVisibility(VISIBLE);
        playView.setImageResource(android.R.drawable.ic_media_play);
        messageView.setVisibility(GONE);
        timeView.setText("");
    }

    boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Only moves this view into the activity's content view and turns the screen to landscape; the
     * library's player also hides the action bar and sets the window's full-screen flag, which
     * this stub leaves unchanged.
     */
    private void enterFullScreen() {
        Activity activity = activity();
        if (fullScreen || activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen = true;
    }

    /**
     * Only puts the view back at its old index with its old layout params and turns the screen to
     * portrait; the library also shows the action bar again and clears the full-screen window
     * flag.
     */
    boolean exitFullScreen() {
        Activity activity = activity();
        if (!fullScreen || activity == null) {
            return false;
        }
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreen = false;
        return true;
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Moving the player into or out of full screen detaches this SurfaceView and destroys its
     * surface, so the display is dropped here and set again in surfaceCreated; the library draws
     * on a TextureView and keeps its texture across such moves.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
