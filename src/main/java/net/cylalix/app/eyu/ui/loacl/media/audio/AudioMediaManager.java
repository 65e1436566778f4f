/*
 * Plays one audio source at a time through a single shared MediaPlayer, reached via instance().
 * Callers start, pause, seek and stop playback from their own thread. Creating, preparing and
 * releasing the player are queued as messages to a background HandlerThread, so those steps run
 * one after another. HTTP sources can first be downloaded to a cache file named by the MD5 of the
 * URL, and preparation prefers that file over streaming. Each MediaPlayer callback is re-posted to
 * the handler made in the constructor and passed to the current IAudioMediaListener; that listener
 * and the current URL are the state these threads share.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cylalix.apigateway.security.login.MD5Util;

import java.io.File;
import java.util.TimerTask;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.utils.FileUtil;

public class AudioMediaManager
		//播放准备就绪监听
		implements MediaPlayer.OnPreparedListener,
		//播放结束监听
		MediaPlayer.OnCompletionListener,
		//缓冲监听当前音频预播放缓冲了多少
		MediaPlayer.OnBufferingUpdateListener,
		//拖动定位完成监听
		MediaPlayer.OnSeekCompleteListener,
		//错误监听
		MediaPlayer.OnErrorListener,
		//信息提示监听
		MediaPlayer.OnInfoListener {
	private static AudioMediaManager mMediaManager;
	public static String TAG = "AudioMediaManager";

	/**
	 * Creates the single instance on first call. That call must come from a thread with a Looper,
	 * because the constructor builds a Handler bound to the calling thread's looper, and listener
	 * callbacks are later delivered on that thread.
	 */
	public static AudioMediaManager instance() {
		if (mMediaManager == null) {
			mMediaManager = new AudioMediaManager();
		}
		return mMediaManager;
	}

	/**
	 * Copied from the needDownload argument; when true, an http URL is downloaded to the cache
	 * before it is prepared.
	 */
	private boolean needListenerPregress;

	/**
	 * Volatile because the handler thread replaces this object on every prepare, while
	 * startPlayer, pausePlayer and the query methods read it from the calling thread.
	 */
	private volatile MediaPlayer mediaPlayer = new MediaPlayer();
	private IAudioMediaListener mListener;
	private String currentPlayingUrl;
	/**
	 * Last positive duration the player reported, so getDuration can still answer when the player
	 * reports none; reset to 0 by releaseLastData.
	 */
	private int mp3Duration = 0;

	HandlerThread mMediaHandlerThread = new HandlerThread(TAG);
	MediaHandler mMediaHandler;
	Handler mainThreadHandler;

	/**
	 * The thread is started before its looper is fetched because getLooper returns null for a
	 * HandlerThread that isn't running.
	 */
	public AudioMediaManager() {
		mMediaHandlerThread.start();
		mMediaHandler = new MediaHandler(mMediaHandlerThread.getLooper());
		mainThreadHandler = new Handler();
	}

	/**
	 * Starting the URL that is already current acts as a stop: the old listener gets onCompletion
	 * and the player is released without restarting. Any other URL replaces the URL and listener,
	 * then either goes through downLoadMp3 or is queued for preparation at once.
	 */
	public void startAudioPlayer(String url, IAudioMediaListener lister, boolean needDownload) {
		Log.d(TAG, "initAudioPlayer url - " + url);
		//1.通知上一个监听者结束，再设置新的监听者
		if (mListener != null) {
			mListener.onCompletion();
		}
		//2.执行初始化播放器
		if (currentPlayingUrl != null && currentPlayingUrl.equals(url)) {
			//如果是正在播放的
			releaseMediaPlayer();
		} else {
			//如果不是正在播放的
			releaseMediaPlayer();
			// These assignments must come after releaseMediaPlayer, which clears the same fields;
			// in the other order the new URL and listener would be wiped.
			currentPlayingUrl = url;
			mListener = lister;
			needListenerPregress = needDownload;
			//如果音频路径是http地址并且需要监听进度条
			if (needListenerPregress && url.startsWith("http")) {
				downLoadMp3(url);
			} else {
				startAudioPlayer();
			}
		}
	}

	/**
	 * The message carries no URL, so the prepare step reads currentPlayingUrl when it runs, not
	 * when it is queued.
	 */
	private void startAudioPlayer() {
		Message msg = new Message();
		msg.what = HANDLER_PREPARE;
		mMediaHandler.sendMessage(msg);
	}

	/**
	 * State is cleared at once but the release is only queued, so the player may keep playing
	 * briefly after this returns; a prepare queued afterward runs after the release.
	 */
	public void releaseMediaPlayer() {
		Log.d(TAG, "releaseMediaPlayer");
		releaseLastData();
		Message msg = new Message();
		msg.what = HANDLER_RELEASE;
		mMediaHandler.sendMessage(msg);
	}


	public void releaseLastData() {
		currentPlayingUrl = null;
		mListener = null;
		needListenerPregress = false;
		mp3Duration = 0;
	}

	public void startPlayer() {
		try {
			Log.d(TAG, "startPlayer");
			mediaPlayer.start();
		} catch (Exception e) {
		}
	}

	public void pausePlayer() {
		try {
			Log.d(TAG, "pausePlayer");
			mediaPlayer.pause();
		} catch (Exception e) {
		}
	}

	/**
	 * Stops on the calling thread, then clears state and queues the release; if stop throws, the
	 * release is skipped because the exception leaves the try block.
	 */
	public void stopPlayer() {
		try {
			Log.d(TAG, "stopPlayer");
			mediaPlayer.stop();
			releaseMediaPlayer();
		} catch (Exception e) {
		}
	}

	/**
	 * Reports false instead of throwing when the player's state rejects the query, such as after
	 * release.
	 */
	public boolean isPlaying() {
		try {
			return mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * Only seeks while playing, so a paused player ignores the request; the time goes straight to
	 * MediaPlayer, which counts in milliseconds.
	 */
	public void seekTo(int time) {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.seekTo(time);
		}
	}

	public static final int HANDLER_PREPARE = 0;
	public static final int HANDLER_RELEASE = 2;

	/**
	 * Playback starts as soon as preparation finishes; the listener is read when the posted task
	 * runs, so a listener replaced in between is the one notified.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "onPrepared");
		startPlayer();
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onPrepared();
				}
			}
		});
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion");
		// Captured now so the posted task clears currentPlayingUrl only if no other URL was
		// started in between; otherwise the old track's completion would wipe a new track's URL.
		final String completedUrl = currentPlayingUrl;
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onCompletion();
				}
				if (completedUrl != null && completedUrl.equals(currentPlayingUrl)) {
					currentPlayingUrl = null;
				}
			}
		});
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, final int percent) {
		Log.d(TAG, "onBufferingUpdate");
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onBufferingUpdate(percent);
				}
			}
		});
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.d(TAG, "onSeekComplete");
	}

	/**
	 * 播放出错后回调
	 */
	@Override
	public boolean onError(MediaPlayer mp, final int what, final int extra) {
		Log.d(TAG, "onError what - " + what+" extra - "+extra);
		// Errors whose what is 38 or -38 are only logged and not passed to the listener.
		if (what != 38&&what != -38) {
			mainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onError(what, extra);
					}
				}
			});
		}
		//表示已经处理，不再回到onCompletion方法
		return true;
	}

	/**
	 * 对某方面的信息进行回调
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
		Log.d(TAG, "onInfo what - " + what+" extra - "+extra);
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onInfo(what, extra);
				}
			}
		});
		// Returns false, reporting the info event as not handled.
		return false;
	}

	//当前播放位置
	public int getCurrentPosition() {
		int position = 0;
		try {
			position = mediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return position;
	}

	//音频总长度
	public int getDuration() {
		int duration = 0;
		try {
			duration = mediaPlayer.getDuration();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return duration;
		}
		Log.d(TAG, "getDuration - " + duration);
		if (duration > 0) {
			mp3Duration = duration;
		}
		return mp3Duration;
	}


	/**
	 * Each run only posts onProgressChanged to the constructing thread's handler, so the timer's
	 * thread never calls the listener directly.
	 */
	public class ProgressTimerTask extends TimerTask {
		@Override
		public void run() {
			mainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onProgressChanged();
					}
				}
			});
		}
	}

	void downLoadMp3(final String mp3url) {
		Log.d("AudioMediaManager", "downLoadMp3:" + mp3url);
		HttpUtils mHttpUtils = new HttpUtils();
		// Same naming rule the prepare step uses to look for the file, so a URL that was
		// downloaded once is played from disk afterward.
		final String mp3Path = FileUtil.getAudioCacheFilePath() + File.separator + MD5Util.getMD5(mp3url)+ ".mp3";
		File mp3File = new File(mp3Path);
		if (mp3File.exists()) {
			startAudioPlayer();
		} else {
			mHttpUtils.download(
					mp3url,
					mp3Path,
					new RequestCallBack<File>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							File result = responseInfo.result;
							// Playback starts only if this URL is still current, so a download
							// that ends after another start or a stop leaves the file cached but
							// plays nothing.
							if (currentPlayingUrl != null && currentPlayingUrl.equals(mp3url)) {
								startAudioPlayer();
							}
						}

						// A failed download is reported to the listener if this URL is still current.
						@Override
						public void onFailure(HttpException error, String msg) {
							if (currentPlayingUrl != null && currentPlayingUrl.equals(mp3url) && mListener != null) {
								mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
							}
						}
					});
		}
	}


	/**
	 * Runs on the background looper, so prepare and release steps never overlap and keep the order
	 * in which they were sent.
	 */
	public class MediaHandler extends Handler {
		public MediaHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_PREPARE:
					try {
						// The cached file is used when present, otherwise the URL is streamed;
						// currentPlayingUrl must be set before the prepare message is queued.
						String mp3Path = FileUtil.getAudioCacheFilePath() + File.separator + MD5Util.getMD5(currentPlayingUrl)+ ".mp3";

						//每次使用前都创建一个新的mediaPlayer对象
						mediaPlayer.release();
						// Listeners belong to a MediaPlayer object, so each one below must be
						// registered again on the replacement.
						mediaPlayer = new MediaPlayer();
						//设置音频流类型
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						File mp3File=new File(mp3Path);
						if(mp3File.exists()){
							mediaPlayer.setDataSource(mp3Path);
						}else{
							mediaPlayer.setDataSource(EyuApplication.I.getApplicationContext(), Uri.parse(currentPlayingUrl));
						}

						//是否循环播放
						mediaPlayer.setLooping(false);
						//设置当prepare完成后执行的方法
						mediaPlayer.setOnPreparedListener(AudioMediaManager.this);
						//设置当播放完成后触发的方法
						mediaPlayer.setOnCompletionListener(AudioMediaManager.this);
						//缓冲进度更新时触发的方法
						mediaPlayer.setOnBufferingUpdateListener(AudioMediaManager.this);
						//拖动定位完成后触发的方法
						mediaPlayer.setOnSeekCompleteListener(AudioMediaManager.this);
						//当播放时产生的错误触发的方法
						mediaPlayer.setOnErrorListener(AudioMediaManager.this);
						//播放时的信息提示
						mediaPlayer.setOnInfoListener(AudioMediaManager.this);

						//异步prepare()
						mediaPlayer.prepareAsync();

						// Runs while preparation may still be going on; the cached duration only
						// changes if this reading is positive.
						getDuration();
					} catch (Exception ex) {
						// A setup failure is only printed; no listener is notified.
						ex.printStackTrace();
					}
					break;
				case HANDLER_RELEASE:
					// The released object stays in place until the next prepare replaces it;
					// isPlaying and the position queries turn its exceptions into false or 0.
					mediaPlayer.release();
					break;
				default:
					break;
			}
		}
	}
}
