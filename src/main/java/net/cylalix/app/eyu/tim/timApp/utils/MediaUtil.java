/*
 * Wraps one shared MediaPlayer in an eagerly built singleton: play with the same URL toggles pause
 * and resume, while a new URL resets the player and prepares it asynchronously. A single
 * EventListener hears every state change, from play directly and from the player's prepared and
 * completion callbacks. After release the player is null until the next play builds a new one and
 * reattaches the stored listener.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import net.cylalix.app.eyu.EyuApplication;

public class MediaUtil {
	private static final String TAG = "MediaUtil";
	
	private MediaPlayer player;
	
	private String currentUrl;
	
	private EventListener eventListener;
	
	public interface EventListener {
		void onStart();
		
		void onPause();
		
		void onStop();
		
		void onReset();
	}
	
	private static MediaUtil instance = new MediaUtil();
	
	private MediaUtil() {
		if (player == null) {
			player = new MediaPlayer();
		}
	}
	
	public static MediaUtil getInstance() {
		return instance;
	}
	
	public MediaPlayer getPlayer() {
		return player;
	}
	
	/**
	 * Binds the completion and prepared callbacks to the current player, so it must run again
	 * whenever the player is replaced. The prepared callback is what starts playback after
	 * prepareAsync.
	 */
	public void setEventListener(final EventListener eventListener) {
		this.eventListener = eventListener;
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					eventListener.onStop();
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					eventListener.onStart();
				}
			});
		}
	}
	
	public void play(String url) {
		try {
			if (player == null) {
				player = new MediaPlayer();
				if (eventListener != null) {
					setEventListener(eventListener);
				}
			}
			
			// Same URL toggles: a playing track pauses, a paused one resumes without reloading. A
			// null url throws here and is only logged.
			if (url.equals(currentUrl)) {
				if (player.isPlaying()) {
					player.pause();
					if (eventListener != null) {
						eventListener.onPause();
					}
				} else {
					player.start();
					if (eventListener != null) {
						eventListener.onStart();
					}
				}
			} else {
				currentUrl = url;
				reset(url);
			}
		} catch (Exception e) {
			Log.e(TAG, "play error:" + e);
		}
	}
	
	private void reset(String url) throws Exception {
		player.reset();
		player.setDataSource(url);
		player.prepareAsync();
	}
	
	public void stop() {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				// A stopped player must be prepared again, so the next play() reloads the source.
				currentUrl = "";
				if (eventListener != null) {
					eventListener.onStop();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	public long getDuration(String filePath) {
		// Uses a separate temporary player so the shared one keeps its listeners.
		MediaPlayer mp = MediaPlayer.create(EyuApplication.I, Uri.parse(filePath));
		long duration = mp.getDuration();
		mp.release();
		return duration;
	}
	
	public void release() {
		currentUrl = "";
		try {
			if(player != null){
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
}
