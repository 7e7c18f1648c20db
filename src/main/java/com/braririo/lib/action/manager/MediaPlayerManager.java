/*
 * Wraps a single MediaPlayer in a lazily built singleton that plays audio from a URL, file path,
 * Uri or raw resource and passes completion and error callbacks on to registered listeners. init
 * must run before any play, pause, stop or volume call, because it creates the player and installs
 * this object as its callback target. Each play call either resumes a prepared, paused track or
 * resets the player, sets a new source and calls prepareAsync, after which onPrepared starts
 * playback. mIsPrepared and mIsPause carry that state between the calls and the player's
 * callbacks.
 */
package com.braririo.lib.action.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.URLUtil;

import com.braririo.utils.Debug;

import java.io.IOException;
import java.util.HashSet;

public class MediaPlayerManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	private static final String TAG = "MediaPlayerManager";
	
	/**
	 * Volume scale applied by setHiddenLevel: NONE keeps mDefaultVolume, while WEAK, MEDIUM and
	 * STRONG multiply it by 0.75, 0.5 and 0.25.
	 */
	public enum HiddenLevel {
		NONE, WEAK, MEDIUM, STRONG
	}

	public interface OnPlayerUpdateListener {
		void onError(int what, int extra);
		void onComplete();
	}
	

    private static volatile MediaPlayerManager sInstance;
    private MediaPlayer mMediaPlayer;
    /**
     * Set by init and cleared by release; it stops a second init call from creating another
     * player.
     */
    private volatile boolean mIsInit = false;
    /**
     * True from onPrepared until stop, completion or an error. Together with mIsPause it decides
     * whether a play call resumes or reloads.
     */
    private volatile boolean mIsPrepared = false;	
    /**
     * Set only by pause, and only when the player was actually playing.
     */
    private volatile boolean mIsPause = false;
    private Context mContext;
    private HiddenLevel mHiddenLevel = HiddenLevel.NONE;
    private float mDefaultVolume = 1.0f;
    
    /**
     * A set, so registering the same listener twice keeps one entry and the second call returns
     * false.
     */
    private HashSet<OnPlayerUpdateListener> mListenerSet = new HashSet<>();

    /**
     * Double-checked locking on a volatile field, so at most one instance is built even when first
     * calls race.
     */
    public static MediaPlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaPlayerManager();
                }
            }
        }
        return sInstance;
    }
    
    private MediaPlayerManager() {
	}
    
    /**
     * A second call while initialised returns at once and keeps the first context, which playUri
     * and playRes use.
     */
    public MediaPlayerManager init(Context context) {
    	if (!mIsInit) {
	    	mContext = context;
	    	mMediaPlayer = new MediaPlayer();
    	mMediaPlayer.setOnCompletionListener(this);
    	mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mIsInit = true;
    	}
    	return this;
	}

    public boolean isInit() {
    	return mIsInit;
    }
    	
    
    /**
     * Holds the same class lock as getInstance. Because sInstance is cleared, the next getInstance
     * builds a fresh object that needs init again, and this object's player is gone.
     */
    public void release() {
    	synchronized (MediaPlayerManager.class) {
			mIsInit = false;
			if (mMediaPlayer != null) mMediaPlayer.release();
    		mMediaPlayer = null;
    		sInstance = null;
    		mContext = null;
		}
    }

    public boolean registerListener(OnPlayerUpdateListener listener) {
    	synchronized (mListenerSet) {
    		return mListenerSet.add(listener);
		}
    }
    
    public boolean unregisterListener(OnPlayerUpdateListener listener) {
    	synchronized (mListenerSet) {
    		return mListenerSet.remove(listener);
		}
    }
    
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }
    
    /**
     * Reapplies the current hidden level so the new base takes effect at once; for example, 0.8
     * with MEDIUM sets both channels to 0.4.
     */
    public void setDefaultVolume(float volume) {
    	mDefaultVolume = volume;
		setHiddenLevel(mHiddenLevel);
    }


    public boolean playUrl(String url) {
    	return playUrl(url, false);
    }
    
    public boolean playFile(String pathname) {
    	return playFile(pathname, false);
    }
    
    public boolean playUri(Uri uri) {
    	return playUri(uri, false);
    }
    
    public boolean playRes(int rawResId) {
    	return playRes(rawResId, false);
    }
    
    /**
     * A prepared, paused track is resumed and url and isLooping are ignored. Otherwise the player
     * is reset and prepared asynchronously, and onPrepared starts playback. Returns false for
     * a URL that URLUtil rejects or that the player cannot take as a data source.
     */
    public boolean playUrl(String url, boolean isLooping) {
    	Debug.logD(TAG, "playUrl.url = " + url);
    	// Both flags are needed for the resume branch: after completion, an error or stop,
    	// mIsPrepared is false and the new source is loaded instead.
    	if (mIsPrepared && mIsPause) {
    		Debug.logD(TAG, "playUrl.start()");
    		mMediaPlayer.start();
    		mIsPause = false;
    	} else {
    		Debug.logD(TAG, "playUrl.re-parpare");
			// reset returns the player to its idle state, the only state in which setDataSource is
			// accepted.
			mMediaPlayer.reset();
			try {
				if (!URLUtil.isValidUrl(url)) {
					return false;
				}
				mMediaPlayer.setDataSource(url);
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				e.printStackTrace();
				return false;
			}
			mMediaPlayer.setLooping(isLooping);
			mMediaPlayer.prepareAsync();
		}
    	return true;
    }
    
    public boolean playFile(String pathname, boolean isLooping) {
    	Debug.logD(TAG, "playFile = " + pathname);
    	if (mIsPrepared && mIsPause) {
    		Debug.logD(TAG, "playFile.start()");
    		mMediaPlayer.start();
    		mIsPause = false;
    	} else {
    		Debug.logD(TAG, "playFile.re-parpare");
			mMediaPlayer.reset();
			try {
				// Only IOException is caught here, so runtime exceptions from setDataSource reach
				// the caller.
				mMediaPlayer.setDataSource(pathname);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			mMediaPlayer.setLooping(isLooping);
			mMediaPlayer.prepareAsync();
		}
    	return true;
    }
    
    public boolean playUri(Uri uri, boolean isLooping) {
    	Debug.logD(TAG, "playUri.uri = " + uri);
    	if (mIsPrepared && mIsPause) {
    		Debug.logD(TAG, "playUrl.start()");
    		mMediaPlayer.start();
    		mIsPause = false;
    	} else {
    		Debug.logD(TAG, "playUri.re-prepare");
			mMediaPlayer.reset();
			try {
				mMediaPlayer.setDataSource(mContext, uri);
				// The stream type is set before prepareAsync, since the player takes it into
				// account only while preparing.
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				e.printStackTrace();
				return false;
			}
			mMediaPlayer.setLooping(isLooping);
			mMediaPlayer.prepareAsync();
            // Replaces the listener installed by init with one that forwards to the same
            // onPrepared, so playback still starts once preparation ends.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    MediaPlayerManager.this.onPrepared(mp);
                }
            });
		}
    	return true;
    }
    
    public boolean playRes(int rawResId, boolean isLooping) {
    	Debug.logD(TAG, "playRes.resId = " + rawResId);
    	if (mIsPrepared && mIsPause) {
    		Debug.logD(TAG, "playRes.start()");
    		mMediaPlayer.start();
    		mIsPause = false;
    	} else {
    		Debug.logD(TAG, "playRes.re-parpare");
			mMediaPlayer.reset();
			try {
				// The descriptor covers a slice of the package, so its offset and length go to the
				// player; the finally block closes it whether or not setDataSource succeeds.
				AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(rawResId);
				if (afd == null) {
					return false;
				}
				try {
					mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				e.printStackTrace();
				return false;
			}
			mMediaPlayer.setLooping(isLooping);
			mMediaPlayer.prepareAsync();
		}
    	return true;
    }
    
	/**
	 * A call during preparation leaves mIsPause false, so the next play call reloads instead of
	 * resuming.
	 */
	public void pause() {
		Debug.logD(TAG, "pause.isPlaying() = " + mMediaPlayer.isPlaying());
		if (mMediaPlayer.isPlaying()) {
	    	mMediaPlayer.pause();
	    	mIsPause = true;
	    }
	}
	
	/**
	 * Calls start without checking state, so it also restarts a stopped or completed track only if
	 * the player accepts that state.
	 */
	public void resume() {
		Debug.logD(TAG, "resume.isPlaying() = " + mMediaPlayer.isPlaying());
		mMediaPlayer.start();
		mIsPause = false;
	}
	
	/**
	 * Clearing both flags makes the next play call always reset and prepare again.
	 */
	public void stop() {
		Debug.logD(TAG, "stop.isPlaying() = " + mMediaPlayer.isPlaying());
		if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
		mIsPrepared = false;
		mIsPause = false;
	}
	
	
	
	/**
	 * Tracks the level so setDefaultVolume can reapply it; for example, STRONG with a default of
	 * 1.0 gives 0.25 on both channels.
	 */
	public void setHiddenLevel(HiddenLevel level) {
		Debug.logD(TAG, "setHiddenLevel.level = " + level);
		mHiddenLevel = level;
		switch (level) {
		case WEAK:
			mMediaPlayer.setVolume(mDefaultVolume * 0.75f, mDefaultVolume * 0.75f);
			break;
			
		case MEDIUM:
			mMediaPlayer.setVolume(mDefaultVolume * 0.5f, mDefaultVolume * 0.5f);
			break;
			
		case STRONG:
			mMediaPlayer.setVolume(mDefaultVolume * 0.25f, mDefaultVolume * 0.25f);
			break;
			
		case NONE:
		default:
			mMediaPlayer.setVolume(mDefaultVolume, mDefaultVolume);
			break;
		}
	}
	
	/**
	 * Seeks to the start before starting, and marks the track prepared only after start has been
	 * called.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Debug.logD(TAG, "onPrepared");
		mMediaPlayer.seekTo(0);
		mMediaPlayer.start();
		mIsPrepared = true;
	}

	/**
	 * Clears mIsPrepared so the next play call loads a source rather than resuming a finished
	 * track.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Debug.logD(TAG, "onCompletion");
		mIsPrepared = false;
		Object[] listeners = collectListener();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				((OnPlayerUpdateListener) listeners[i]).onComplete();
			}
		}
	}

	/**
	 * Resets the player to idle before notifying. Returning false lets MediaPlayer go on to call
	 * onCompletion, so listeners receive onError and then onComplete.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Debug.logD(TAG, "onError: " + what + ", " + extra);
		mIsPrepared = false;
		mMediaPlayer.reset();
		Object[] listeners = collectListener();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				((OnPlayerUpdateListener) listeners[i]).onError(what, extra);
			}
		}
		return false;
	}
	
	/**
	 * Copies the listeners under the lock so callbacks run outside it and a listener may
	 * unregister itself while being notified; returns null when none are registered.
	 */
	private Object[] collectListener() {
		synchronized (mListenerSet) {
			return mListenerSet.size() > 0 ? mListenerSet.toArray() : null;
		}
	}

}
