/*
 * Drives a second, independent MediaPlayer singleton that plays from a URL, file path, Uri or raw
 * resource and forwards completion and errors to registered listeners. init must run first to
 * create the player, keep the context and install this object as its callback target; release
 * discards both the player and the singleton. playUrl and playRes resume a prepared, paused track,
 * while playFile and playUri test for a prepared track that is not paused. In every other case the
 * player is reset, given a new source and prepared asynchronously, after which onPrepared starts
 * it from the beginning.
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

public class MusicMediaPlayerManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	private static final String TAG = MusicMediaPlayerManager.class.getSimpleName();
	
	/**
	 * Volume scale used by setHiddenLevel: NONE keeps mDefaultVolume, and WEAK, MEDIUM and STRONG
	 * multiply it by 0.75, 0.5 and 0.1.
	 */
	public enum HiddenLevel {
		NONE, WEAK, MEDIUM, STRONG
	}

	public interface OnPlayerUpdateListener {
		void onError(int what, int extra);
		void onComplete();
	}
	

    private static volatile MusicMediaPlayerManager sInstance = null;
    private MediaPlayer mMusicMediaPlayer;
    /**
     * Set by init and cleared by release; it keeps repeated init calls from replacing the player
     * or the context.
     */
    private volatile boolean mIsInit = false;
    /**
     * True from onPrepared until stop, completion or an error, and read by every play call to
     * choose between resuming and reloading.
     */
    private volatile boolean mIsPrepared = false;	
    /**
     * Set only by pause while the player is playing, and cleared by resume, stop and the paused
     * branches of playUrl and playRes.
     */
    private volatile boolean mIsPause = false;
    private Context mContext;
    private HiddenLevel mHiddenLevel = HiddenLevel.NONE;
    private float mDefaultVolume = 1.0f;
    
    private HashSet<OnPlayerUpdateListener> mListenerSet = new HashSet<>();

    /**
     * Lazily creates the instance with double-checked locking on a volatile field, so concurrent
     * first calls share one object.
     */
    public static MusicMediaPlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (MusicMediaPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new MusicMediaPlayerManager();
                }
            }
        }
        return sInstance;
    }
    
    private MusicMediaPlayerManager() {
	}
    
    public MusicMediaPlayerManager init(Context context) {
    	if (!mIsInit) {
	    	mContext = context;
	    	mMusicMediaPlayer = new MediaPlayer();
	    	mMusicMediaPlayer.setOnCompletionListener(this);
	    	mMusicMediaPlayer.setOnErrorListener(this);
			mMusicMediaPlayer.setOnPreparedListener(this);
			mIsInit = true;
    	}
    	return this;
	}

    public boolean isInit() {
    	return mIsInit;
    }
    	
    
    /**
     * Synchronises on the class like getInstance. Once sInstance is cleared, the next getInstance
     * returns a new object that needs init before use.
     */
    public void release() {
    	synchronized (MusicMediaPlayerManager.class) {
			mIsInit = false;
			if (mMusicMediaPlayer != null) mMusicMediaPlayer.release();
    		mMusicMediaPlayer = null;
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
    
    public MediaPlayer getMusicMediaPlayer() {
        return mMusicMediaPlayer;
    }
    
    /**
     * Reapplies the stored level with the new base; for example, 0.5 with WEAK gives 0.375 on both
     * channels.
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
     * A prepared, paused track is resumed and the arguments are ignored. Otherwise the player is
     * reset and prepared asynchronously. Returns false for a URL that URLUtil rejects or that the
     * player cannot take as a data source.
     */
    public boolean playUrl(String url, boolean isLooping) {
    	Debug.logD(TAG, "playUrl.url = " + url);
    	// Resumes only when the track is both prepared and paused; anything else reloads from url.
    	if (mIsPrepared && mIsPause) {
    		Debug.logD(TAG, "playUrl.start()");
    		mMusicMediaPlayer.start();
    		mIsPause = false;
    	} else {
    		Debug.logD(TAG, "playUrl.re-parpare");
			mMusicMediaPlayer.reset();
			try {
				if (!URLUtil.isValidUrl(url)) {
					return false;
				}
				mMusicMediaPlayer.setDataSource(url);
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				e.printStackTrace();
				return false;
			}
			mMusicMediaPlayer.setLooping(isLooping);
			mMusicMediaPlayer.prepareAsync();
		}
    	return true;
    }
    
    public boolean playFile(String pathname, boolean isLooping) {
    	Debug.logD(TAG, "playFile = " + pathname);
    	// A prepared track that is not paused just gets start again and keeps its source. A paused
    	// one is reloaded from pathname, and mIsPause stays true on that path until resume or
    	// stop.
    	if (mIsPrepared && !mIsPause) {
    		Debug.logD(TAG, "playFile.start()");
    		mMusicMediaPlayer.start();
    	} else {
    		Debug.logD(TAG, "playFile.re-parpare");
			mMusicMediaPlayer.reset();
			try {
				// Only IOException is caught, so runtime exceptions from setDataSource reach the
				// caller.
				mMusicMediaPlayer.setDataSource(pathname);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			mMusicMediaPlayer.setLooping(isLooping);
			mMusicMediaPlayer.prepareAsync();
		}
    	return true;
    }
    
    public boolean playUri(Uri uri, boolean isLooping) {
    	Debug.logD(TAG, "playUri.uri = " + uri);
        Debug.logD(TAG, "playUri.uri.IsPrepared = " + mIsPrepared);
        Debug.logD(TAG, "playUri.uri.IsPause = " + mIsPause);

    	// Uses the same test as playFile, so a paused track is reset and loaded from uri rather
    	// than resumed.
    	if (mIsPrepared && !mIsPause) {
    		Debug.logD(TAG, "playUrl.start()");
    		mMusicMediaPlayer.start();
    	} else {
    		Debug.logD(TAG, "playUri.re-prepare");
			mMusicMediaPlayer.reset();
			try {
				// Exceptions from any of these four calls are only printed; the method returns
				// true in every case.
				mMusicMediaPlayer.setDataSource(mContext, uri);
				mMusicMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			    mMusicMediaPlayer.setLooping(isLooping);
			    mMusicMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				e.printStackTrace();
			}
            // Installed even when the source failed to load, and forwards to the same onPrepared
            // that init registered.
            mMusicMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    MusicMediaPlayerManager.this.onPrepared(mp);
                }
            });
		}
    	return true;
    }
    
    public boolean playRes(int resId, boolean isLooping) {
    	Debug.logD(TAG, "playRes.resId = " + resId);
    	if (mIsPrepared && mIsPause) {
    		Debug.logD(TAG, "playRes.start()");
    		mMusicMediaPlayer.start();
    		mIsPause = false;
    	} else {
    		Debug.logD(TAG, "playRes.re-parpare");
			mMusicMediaPlayer.reset();
			try {
				// The descriptor is closed in finally once setDataSource has returned or thrown,
				// and its offset and length select the resource's slice of the package.
				AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(resId);
				if (afd == null) {
					return false;
				}
				try {
					mMusicMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				e.printStackTrace();
				return false;
			}
			mMusicMediaPlayer.setLooping(isLooping);
			mMusicMediaPlayer.prepareAsync();
		}
    	return true;
    }
    
	/**
	 * If the player is not playing, nothing changes and mIsPause keeps its old value.
	 */
	public void pause() {
		Debug.logD(TAG, "pause.isPlaying() = " + mMusicMediaPlayer.isPlaying());
		if (mMusicMediaPlayer.isPlaying()) {
	    	mMusicMediaPlayer.pause();
	    	mIsPause = true;
	    }
	}
	
	/**
	 * Starts the player unconditionally and clears mIsPause, whatever the current state.
	 */
	public void resume() {
		Debug.logD(TAG, "resume.isPlaying() = " + mMusicMediaPlayer.isPlaying());
		mMusicMediaPlayer.start();
		mIsPause = false;
	}
	
	/**
	 * Resetting both flags means the next play call always loads a source again.
	 */
	public void stop() {
		Debug.logD(TAG, "stop.isPlaying() = " + mMusicMediaPlayer.isPlaying());
		if (mMusicMediaPlayer.isPlaying()) {
			mMusicMediaPlayer.stop();
        }
		mIsPrepared = false;
		mIsPause = false;
	}

	/**
	 * All four enum values are handled; for example, STRONG with a default of 0.8 sets both
	 * channels to 0.08.
	 */
	public void setHiddenLevel(HiddenLevel level) {
		Debug.logD(TAG, "setHiddenLevel.level = " + level);
		mHiddenLevel = level;
		switch (level) {
		case WEAK:
            mMusicMediaPlayer.setVolume(mDefaultVolume * 0.75f, mDefaultVolume * 0.75f);
			break;
			
		case MEDIUM:
            mMusicMediaPlayer.setVolume(mDefaultVolume * 0.5f, mDefaultVolume * 0.5f);
			break;
			
		case STRONG:
            mMusicMediaPlayer.setVolume(mDefaultVolume * 0.1f, mDefaultVolume * 0.1f);
			break;
			
		case NONE:
			mMusicMediaPlayer.setVolume(mDefaultVolume * 1.0f, mDefaultVolume * 1.0f);
			break;
		}
	}
	
	/**
	 * Acts on the player passed in, seeks to the start, starts it, and only then marks it
	 * prepared.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Debug.logD(TAG, "onPrepared");
		mp.seekTo(0);
		mp.start();
		mIsPrepared = true;
	}

	/**
	 * Clears mIsPrepared so a finished track is reloaded by the next play call.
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
	 * Resets the player to idle before notifying. The false result lets MediaPlayer then call
	 * onCompletion, so listeners see onError followed by onComplete.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Debug.logD(TAG, "onError: " + what + ", " + extra);
		mIsPrepared = false;
		mMusicMediaPlayer.reset();
		Object[] listeners = collectListener();
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				((OnPlayerUpdateListener) listeners[i]).onError(what, extra);
			}
		}
		return false;
	}
	
	/**
	 * Returns a snapshot taken under the lock, so callbacks run unlocked and may unregister
	 * themselves; returns null when the set is empty.
	 */
	private Object[] collectListener() {
		synchronized (mListenerSet) {
			return mListenerSet.size() > 0 ? mListenerSet.toArray() : null;
		}
	}
}
