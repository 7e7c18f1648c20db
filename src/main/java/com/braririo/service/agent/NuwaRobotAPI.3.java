package com.braririo.service.agent;

import android.util.Log;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Nuwa Robot API. Main class to communicate with NuwaRobot
 * 
 */
public final class NuwaRobotAPI extends BaseAgent {

    boolean bInitReady = false;

    // RobotEventListener Main
    RobotEventListener mRobotEventListenerEx;

    // RobotEventListener for application
    RobotEventListener mRobotEventListener0;

    VoiceEventListener mVoiceEventListenerEx;
    VoiceEventListener mVoiceEventListener0;

    Script.MotionCallback mMotionCallback;
    Script.TouchCallback mTouchCallback;

    String mPose;
    /**
     * Number of motion-end events a plain notifier in mNotifyMotion_ is expected to receive. It is
     * decremented in notifyMotionComplete.
     */
    int mNumOfCallback;

    /**
     * Motion notifier carrying a caller tag. bHaseNext tells notifyMotionComplete to keep the
     * runnable installed after it runs.
     */
    public abstract static class MotionRunable implements Runnable {
        public MotionRunable(Object tag, boolean hasNext) {
            mTag = tag;
            bHaseNext = hasNext;
        }

        public boolean bHaseNext = false;
        public Object mTag = null;
    }
    
    Runnable mNotifyCameraPose_, mNotifyTalk_, mNotifyServiceReady;

    Object mLockCameraPose = new Object();
    Object mLockTalk = new Object();
    
    Object mLockNotifyMotion = new Object();
    boolean bMotionPlaying = false; //whether is playing motion
    boolean bMotionLoading = false; //whether is loading motion
    boolean bMotionLoadingOk = false; //if loading motion is successful
    Runnable mNotifyMotion_;

    Script.RecognizeCallback mRecognizeCallback;
    Runnable mNotifyRecognize_;

    Script.TtsCallback mTtsCallback;
    Object mLockTTS = new Object();
    boolean bTTSPlaying = false;
    Runnable mNotifyTTS_;

    /**
     * Grab camera point
     * 
     * @return coordinate of camera
     */
    public String getCameraPoseSync() {
    	// The lock allows only one caller to wait for a pose at a time. The one-shot notifier is
    	// installed before the request goes out, so a reply that arrives quickly still finds it.
    	synchronized(mLockCameraPose) {
    		Log.d("xxx_NuwaAPIAgent", "+getCameraPoseSync");
    		final CountDownLatch ct = new CountDownLatch(1);
    		setListenerOfCameraPose(new Runnable() {
    			@Override
    			public void run() {
    				// The notifier removes itself before counting down, so a later pose callback
    				// cannot fire into a latch that is already spent.
    				mNotifyCameraPose_ = null;
    				ct.countDown();
    			}
    		});
    		getCameraPoseAsync();
    		try {
    			// The await result is ignored. If no pose arrives within 3 seconds, this returns
    			// whatever mPose still holds from an earlier callback. The method gives null only
    			// when the wait is interrupted.
    			ct.await(3, TimeUnit.SECONDS);
    		}catch(Exception ne) {
    			ne.printStackTrace();
    			mPose = null;
    			Log.e("xxx_NuwaAPIAgent", "error! " + ne.getMessage());
    		}
    		Log.d("xxx_NuwaAPIAgent", "-getCameraPoseSync");
    		return mPose;
    	}
    }

    /**
     * Send talk request and wait for its result
     * 
     * @param type talk type
     * @param body talk content
     * @return result of talk, waits at most 3 seconds
     */
    public String syncTalk(String type, String body) {
    	synchronized(mLockTalk) {
    		Log.d("xxx_NuwaAPIAgent", "+syncTalk:" + type + ":" + body);
    		String result = "";
    		final CountDownLatch ct = new CountDownLatch(1);
    		// The notifier is set before syncTalkAsync so that a reply arriving before the await
    		// still releases the latch.
    		mNotifyTalk_ = new Runnable() {
    			@Override
    			public void run() {
    				mNotifyTalk_ = null;
    				ct.countDown();
    			}
    		};
    		syncTalkAsync(type, body);
    		try {
    			if (!ct.await(3, TimeUnit.SECONDS)) {
    				Log.d("xxx_NuwaAPIAgent", "syncTalk expired!!!");
    				Log.d("xxx_NuwaAPIAgent", "syncTalk expired!!!");
    				Log.d("xxx_NuwaAPIAgent", "syncTalk expired!!!");
    			}
    			// getSyncResult is read even after a timeout. If an exception is thrown, the
    			// method returns the initial empty string.
    			result = getSyncResult(type);
    		}catch(Exception ne) {
    			ne.printStackTrace();
    			Log.e("xxx_NuwaAPIAgent", "error! " + ne.getMessage());
    		}
    		Log.d("xxx_NuwaAPIAgent", "-syncTalk:" + type + ":" + result);
    		return result;
    	}
    }
    
    private void setListenerOfCameraPose(Runnable r) {
        this.mNotifyCameraPose_ = r;
    }

    /**
     * Call back when get camera pose
     * 
     * @param name camera pos
     */
    private void onGetCameraPose(String name) {
        Log.e("xxx_NuwaAPIAgent", "onGetCameraPose(): listener:" + mNotifyCameraPose_);
        // mPose is stored before the notifier runs. The countDown then makes this value visible to
        // the thread waiting in getCameraPoseSync.
        mPose = name;
        if (mNotifyCameraPose_ != null) {
            mNotifyCameraPose_.run();
        }
        if (mRobotEventListenerEx != null) {
            // Listeners receive twelve zeros here. The pose string itself reaches callers only
            // through mPose.
            mRobotEventListenerEx.onGetCameraPose(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onGetCameraPose(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
    }
    // ====== RobotEventListener ======

    /**
     * Call back when wiki service start
     * 
     */
    private void onWikiServiceStart() {
        // bInitReady is set before any waiter or listener runs, so they observe the service as
        // ready. The ready notifier fires once and is then cleared. Robot info is fetched only
        // after the listeners have been told.
        bInitReady = true;
        if (mNotifyServiceReady != null) {
            mNotifyServiceReady.run();
            mNotifyServiceReady = null;
        }
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onWikiServiceStart();
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onWikiServiceStart();
        }
        retrieveRobotInfo();
    }
    
    /**
     * Call back when wiki service stop
     * 
     */
    private void onWikiServiceStop() {
    	// The flag is cleared before listeners hear of the stop, and robot info is reset last.
    	bInitReady = false;
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onWikiServiceStop();
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onWikiServiceStop();
        }
        resetRobotInfo();
    }
    
    /**
     * Call back when wiki service error
     * 
     */
    private void onWikiServiceError(int error) {
        // -1 means the callback carried no error code. It is logged and never reaches the
        // listeners.
        if (error == -1) { // callback without error code
            Log.e("xxx_NuwaAPIAgent", "Error without status code!!!");
            return;
        }
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onWikiServiceError(error);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onWikiServiceError(error);
        }
    }
    
    /**
     * Callback when prepare motion is finished
     * 
     * @param isError whether prepare motion failed
     * @param motion motion name
     * @param duration time of prepare motion
     */
    private void onPrepareMotion(boolean isError, String motion, float duration) {
    	Log.d("xxx_NuwaAPIAgent", "onPrepareMotion:" + !isError + ", motion:" + motion + ", duration:" + duration);

    	// The loading and loading-ok flags always move together: both are true after a successful
    	// prepare and both are false after an error.
    	if(isError) {
        	bMotionLoading = false;
        	bMotionLoadingOk = false;
    	}else {
        	bMotionLoading = true;
        	bMotionLoadingOk = true;
    	}

    	if (mRobotEventListenerEx != null) {
    		mRobotEventListenerEx.onPrepareMotion(isError, motion, duration);
    	}
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPrepareMotion(isError, motion, duration);
        }
    }

    long mPlayTime;

    /**
     * Callback when motion start playing
     * 
     * @param motion motion name
     */
    private void onStartOfMotionPlay(String motion) {
    	// The start time is kept so onStopOfMotionPlay can log how long the motion ran.
    	mPlayTime = System.currentTimeMillis();
    	Log.d("xxx_NuwaAPIAgent", ">>>");
    	Log.d("xxx_NuwaAPIAgent", ">>>");
    	Log.d("xxx_NuwaAPIAgent", ">>>   " + motion);
    	Log.d("xxx_NuwaAPIAgent", ">>>");
    	Log.d("xxx_NuwaAPIAgent", ">>>");
        if (mMotionCallback != null) {
            mMotionCallback.onPlay(motion);
        }
        if (mRobotEventListenerEx != null) {
        	mRobotEventListenerEx.onStartOfMotionPlay(motion);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onStartOfMotionPlay(motion);
        }
    }

    /**
     * Call back when motion play fail
     * 
     * @param id
     */
    private void onErrorOfMotionPlay(int id) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onErrorOfMotionPlay(id);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onErrorOfMotionPlay(id);
        }
    }

    /**
     * Callback when motion receive camera point
     * 
     * @param url motion name
     */
    private void onCameraOfMotionPlay(String url, String name){
        if (mMotionCallback != null) {
            mMotionCallback.onCamera(url);
        }
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onCameraOfMotionPlay(url);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onCameraOfMotionPlay(url);
        }
    }
    
    /**
     * Callback when motion playback
     * 
     * @param url motion name
     */
    private void onPlayBackOfMotionPlay(String url){
        if (mMotionCallback != null) {
            mMotionCallback.onPlayBack(url);
        }
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onPlayBackOfMotionPlay(url);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPlayBackOfMotionPlay(url);
        }
    }

    /**
     * Callback when motion paused
     * 
     * @param url motion name
     */
    private void onPauseOfMotionPlay(String url){
        if (mMotionCallback != null) {
            mMotionCallback.onPause(url);
        }
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onPauseOfMotionPlay(url);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPauseOfMotionPlay(url);
        }
    }

    /**
     * Callback when motion stopped
     * 
     * @param url motion name
     */
    private void onStopOfMotionPlay(String url){
    	bMotionPlaying = false;
    	long interval = System.currentTimeMillis() - mPlayTime;

    	Log.d("xxx_NuwaAPIAgent", "<<< " + interval);
    	Log.d("xxx_NuwaAPIAgent", "<<<");
    	Log.d("xxx_NuwaAPIAgent", "<<<   " + url);
    	Log.d("xxx_NuwaAPIAgent", "<<<");
    	Log.d("xxx_NuwaAPIAgent", "<<<");

    	// The motion callback gets onStop and then onComplete, and is cleared afterwards, so each
    	// callback sees one motion end. Waiters are released before the listeners hear about the
    	// stop.
    	if (mMotionCallback != null) {
    		mMotionCallback.onStop(url);
    		mMotionCallback.onComplete(url);
    		mMotionCallback = null;
    	}
    	notifyMotionComplete();

    	if (mRobotEventListenerEx != null) {
    		mRobotEventListenerEx.onStopOfMotionPlay(url);
    	}

    	if (mRobotEventListener0 != null) {
    		mRobotEventListener0.onStopOfMotionPlay(url);
    	}
    }

    /**
     * Callback when motion complete
     * 
     * @param url motion
     */
    private void onCompleteOfMotionPlay(String url) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onCompleteOfMotionPlay(url);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onCompleteOfMotionPlay(url);
        }
    }

    /**
     * Callback when get reply of motion fail
     * 
     * @param error 
     * @param url motion
     */
    private void onErrorOfMotionPlay(int error, String url) {
    	bMotionPlaying = false;

    	Log.d("xxx_NuwaAPIAgent", "!!!");
    	Log.d("xxx_NuwaAPIAgent", "!!!");
    	Log.d("xxx_NuwaAPIAgent", "!!!   " + url);
    	Log.d("xxx_NuwaAPIAgent", "!!!");
    	Log.d("xxx_NuwaAPIAgent", "!!!");

    	// On failure the callback gets only onFail, and the motion is treated as ended for any
    	// waiter.
    	if (mMotionCallback != null) {
    		mMotionCallback.onFail(url);
    		mMotionCallback = null;
    	}
    	notifyMotionComplete();

    	if (mRobotEventListenerEx != null) {
    		// Listeners always receive the fixed code 9999 here, not the error argument.
    		mRobotEventListenerEx.onErrorOfMotionPlay(9999);
    	}

    	if (mRobotEventListener0 != null) {
    		mRobotEventListener0.onErrorOfMotionPlay(9999);
    	}
    }

    private void notifyMotionComplete() {
    	Log.d("xxx_NuwaAPIAgent", "notifyMotionComplete:" + mNotifyMotion_);
    	// A MotionRunable stays installed while bHaseNext is true, so one runnable can follow a
    	// chain of motions. Any other runnable uses up one count of mNumOfCallback per call and is
    	// dropped only when the count reaches exactly zero.
    	if (mNotifyMotion_ != null) {
    		if (mNotifyMotion_ instanceof NuwaRobotAPI.MotionRunable) {
    			MotionRunable mr = (MotionRunable) mNotifyMotion_;
    			Log.d("xxx_NuwaAPIAgent", "mTag:" + mr.mTag + ", hasNext:" + mr.bHaseNext);
    			mNotifyMotion_.run();
    			if (!mr.bHaseNext)
    				mNotifyMotion_ = null;
    		} else {

    			// This branch shares mLockNotifyMotion with setNotifyMotion, so the runnable
    			// cannot be swapped between the run and the count check.
    			synchronized(mLockNotifyMotion) {
    				mNotifyMotion_.run();
    				mNumOfCallback--;
    				if (mNumOfCallback == 0) {
    					mNotifyMotion_ = null;
    				}
    			}
    		}
    	}
    }

    /**
     * Callback when TTS complete
     * @param id
     */
    private void onTTSComplete(boolean id) {
    	bTTSPlaying = false;
        if (mTtsCallback != null) {
            // true means the speech failed. The one-shot callback is cleared after it reports,
            // while voice listeners always receive false.
            if (id) {
                mTtsCallback.onFail("TTS error!");
            }
            else {
                mTtsCallback.onFinishOfSpeech();
            }
            mTtsCallback = null;
        }
        notifyTTSComplete();
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onTTSComplete(false);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onTTSComplete(false);
        }
    }

    /**
     * Callback when speech recognize is finished
     * 
     * @param id
     * @param type
     * @param info different info to type
     */
    private void onSpeechRecognizeComplete(boolean id, VoiceEventListener.ResultType type, String info) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeechRecognizeComplete(id, type, info);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeechRecognizeComplete(id, type, info);
        }
    }
    
    /**
     * Callback when mix understand complete
     * 
     * @param id
     * @param type
     * @param info different info to type
     */
    private void onMixUnderstandComplete(boolean id, VoiceEventListener.ResultType type, String info) {
    	// Internal waiters are notified before the voice listeners are called.
    	notifyMixResultComplete(id, type, info);
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onMixUnderstandComplete(id, type, info);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onMixUnderstandComplete(id, type, info);
        }
    }
    
    /**
     * Callback when speech to text complete
     * 
     * @param id
     * @param text converted text
     */
    private void onSpeech2TextComplete(boolean id, String text) {
    	// Internal waiters are notified before the voice listeners are called.
    	notifyRecognizeComplete(id, text);
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeech2TextComplete(id, text);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeech2TextComplete(id, text);
        }
    }
    
    /**
     * Callback when wake up success
     * 
     * @param id
     * @param angle
     * @param energy
     */
    private void onWakeup(boolean id, String angle, float energy) {
    	// Internal waiters are notified before the voice listeners are called.
    	notifyWakeUp(id, angle);
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onWakeup(id, angle, energy);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onWakeup(id, angle, energy);
        }
    }
    
    /**
     * Callback when volume of listen changes
     * 
     * @param type 
     * @param vol
     */
    private void onListenVolumeChanged(VoiceEventListener.ListenType type, int vol) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onListenVolumeChanged(type, vol);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onListenVolumeChanged(type, vol);
        }
    }
    
    /**
     * Callback when speech state changes
     * 
     * @param type
     * @param state
     */
    private void onSpeechState(VoiceEventListener.ListenType type, VoiceEventListener.SpeechState state) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeechState(type, state);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeechState(type, state);
        }
    }
    
    /**
     * Callback when hot word state changes 
     * 
     * @param state
     * @param type
     * @param word
     */
    private void onHotwordChange(VoiceEventListener.HotwordState state, VoiceEventListener.HotwordType type, String word) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onHotwordChange(state, type, word);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onHotwordChange(state, type, word);
        }
    }

    public static Script buildScript() {
    	
        // Returns null when there is no instance, when the service is not ready yet, or when the
        // Script constructor throws.
        if (NuwaRobotAPI.getInst() == null) {
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent.getInst() == null");
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent.getInst() == null");
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent.getInst() == null");
            return null;
        }
        if (!NuwaRobotAPI.getInst().isKiWiServiceReady()) {
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent is not ready!");
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent is not ready!");
            Log.e("xxx_NuwaAPIAgent", "KiwiAgent is not ready!");
            return null;
        }

        Script s = null;
        try {
            s = new Script(NuwaRobotAPI.getInst().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    void clearAllCallback() {
        Log.d("xxx_NuwaAPIAgent", "clearAllCallback()");
        // Only the motion and touch callbacks are dropped here. The TTS and recognize callbacks
        // are left in place.
        this.mMotionCallback = null;
        this.mTouchCallback = null;
    }

    void setNotifyMotion(Runnable r) {
        synchronized (mLockNotifyMotion) {
            mNotifyMotion_ = r;
        }
    }

    private void notifyRecognizeComplete(boolean isError, String text) {
        if (mRecognizeCallback != null) {
            if (isError) {
                // A failed recognition is always reported with code 999. Both the callback and the
                // notifier are one-shot and are cleared after use.
                mRecognizeCallback.onFail(999, text);
            }
            else {
                mRecognizeCallback.onResult(text);
            }
            mRecognizeCallback = null;
        }
        if (mNotifyRecognize_ != null) {
            mNotifyRecognize_.run();
            mNotifyRecognize_ = null;
        }
    }

    private void notifyTTSComplete() {
    	// mLockTTS serializes the run-and-clear, so the notifier runs at most once.
    	synchronized (mLockTTS) {
    		Log.d("xxx_NuwaAPIAgent", "+notifyTTSComplete:" + mNotifyTTS_);
    		if (mNotifyTTS_ != null) {
    			mNotifyTTS_.run();
    			mNotifyTTS_ = null;
    		}
    		Log.d("xxx_NuwaAPIAgent", "-notifyTTSComplete:" + mNotifyTTS_);
    	}
    }
}
