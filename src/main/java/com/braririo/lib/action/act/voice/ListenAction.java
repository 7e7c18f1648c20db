/*
 * Base class for voice listening actions that owns registration with the voice manager, the
 * optional start and end sound hints, and the media hidden level while listening. start stops any
 * listening in progress, registers mVoiceEventCallback and raises the hidden level to STRONG.
 * stop, pause, onComplete and onError each reset mSpeechState and the hidden level.
 * initReadyStartListen leads to the subclass's startListen, optionally after a start sound and a
 * START_HINT_DURING wait. Voice events reach the subclass through mVoiceEventCallback, which can
 * play an end sound and delay result delivery by END_HINT_DURING.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.MediaPlayerManager;
import com.braririo.lib.action.manager.NuwaVoiceManager;
import com.braririo.lib.action.manager.SoundEffectPlayer;
import com.braririo.service.agent.SimpleBnfData;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventCallback;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.utils.Debug;

public abstract class ListenAction extends Action implements VoiceEventListener {
	private static final String TAG = "ListenAction";

	private final int HINT_LED_INDEX = 1;

	/**
	 * Milliseconds to wait after a start or end sound before listening begins or the result is
	 * delivered; both waits are posted on mHandler.
	 */
	protected final long START_HINT_DURING = 400;
	protected final long END_HINT_DURING = 400;

	/**
	 * The handler passed to start, which is null until start succeeds; every delayed hint step is
	 * posted on it, so initReadyStartListen and the callbacks need start to have run first.
	 */
	protected Handler mHandler;
	protected NuwaVoiceManager mNuwaVoiceManager = NuwaVoiceManager.getInstance(); 
	protected MediaPlayerManager mMediaPlayerManager = MediaPlayerManager.getInstance();

	/**
	 * Last speech state reported by the voice service; onSpeechState treats a change from a
	 * non-NONE state to NONE as the end of the action.
	 */
	protected SpeechState mSpeechState = SpeechState.NONE;

	/**
	 * Bit flags built from HINT_HEAD and HINT_END; the default HINT_ALL enables both the start and
	 * the end sound.
	 */
	protected int mHintState = HINT_ALL;
	/**
	 * When true, and the robot API reports SDK type 1, sounds go through
	 * playListenSoundEffectRemote instead of SoundEffectPlayer.
	 */
	protected boolean mSoundEffectRemote = false;

	@Override
	public boolean start(Handler handler, Bundle args) {
		if(!super.start(handler, args)){
			return false;
		}
		mHandler = handler;

		mNuwaVoiceManager.stopListen();
		mNuwaVoiceManager.registerListener(mVoiceEventCallback);

		// Kept at STRONG for as long as this action listens; stop, pause, onComplete and onError
		// each set it back to NONE.
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.STRONG);
		return true;
	}

	@Override
	public boolean stop() {
		if(!super.stop()){
			Debug.logD(TAG, "stop() = false");
			return false;
		}
		// Cancels a pending start-hint step so that startListen cannot fire after the action has
		// stopped.
		mHandler.removeCallbacks(mStartHintRunnable);
		mNuwaVoiceManager.stopListen();
		mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
		mSpeechState = SpeechState.NONE;

		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
		Debug.logD(TAG, "stop().mSpeechState = " + mSpeechState);
		return true;
	}

	@Override 
	public boolean resume() {
		if (!super.resume()) {
			return false;
		}
		// pause leaves the callback registered, so resume only has to clear the listening session
		// and raise the hidden level again.
		mNuwaVoiceManager.stopListen();
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.STRONG);
		return true;
	}
	
	@Override
	public boolean pause() {
		if (!super.pause()) {
			return false;
		}
		mHandler.removeCallbacks(mStartHintRunnable);
		mNuwaVoiceManager.stopListen();
		mSpeechState = SpeechState.NONE;
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
		Debug.logD(TAG, "pause().mSpeechState = " + mSpeechState);
		return true;
	}

	@Override
	protected void onComplete(Bundle data) {
		// The callback is unregistered before super.onComplete, so no further voice events reach
		// this action once it hands over.
		mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
		mSpeechState = SpeechState.NONE;
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
		super.onComplete(data);
	}

	@Override
	protected void onError(Bundle data) {
		mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
		mSpeechState = SpeechState.NONE;
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);

		super.onError(data);
	}

	public static final int HINT_NONE = 0x00;
	public static final int HINT_HEAD = 0x01;
	public static final int HINT_END = 0x02;
	/**
	 * HINT_ALL is 0x01|0x02 = 0x03. A state of HINT_END alone (0x02) gives 0x02&0x01 = 0, so the
	 * start sound is skipped and listening begins at once.
	 */
	public static final int HINT_ALL = HINT_HEAD|HINT_END;

	public int getHintState() {
		return mHintState;
	}

	public void setHintState(int state) {
		mHintState = state;
	}

	public void setSoundEffectRemote(boolean enable){
		mSoundEffectRemote = enable;
	}

	protected abstract void startListen();
	/**
	 * Runs START_HINT_DURING after the start sound; the check drops the call if the action has
	 * finished or been paused in the meantime.
	 */
	protected Runnable mStartHintRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isProcessing() || isPause()) {
				return;
			}
			startListen();
		}
	};

	protected void initReadyStartListen(){
		// With HINT_HEAD set, listening starts 400 ms after the start sound; otherwise it starts
		// immediately, under the same processing and pause checks as mStartHintRunnable.
		if ((mHintState&HINT_HEAD) > 0) {
			if(ApiManager.getInstance().getNuwaRobotAPI().getSdkType() == 1  &&  mSoundEffectRemote){
				// The argument 0 is used where the local path plays LISTEN_START.
				ApiManager.getInstance().getNuwaRobotAPI().playListenSoundEffectRemote(0);
			}else{
				SoundEffectPlayer.getInstance().playSound(SoundEffectPlayer.Sound.LISTEN_START);
			}
			mHandler.postDelayed(mStartHintRunnable, START_HINT_DURING);
		} else {
			if (!isProcessing() || isPause()) {
				return;
			}
			startListen();
		}
	}
	
	@Deprecated
	public void createGrammar(SimpleBnfData mSgData) {
		mNuwaVoiceManager.createGrammar(mSgData);
	}
	
	/**
	 * These wrappers forward straight to the shared NuwaVoiceManager instance.
	 */
	public void createGrammar(SimpleGrammarData mSgData) {
		mNuwaVoiceManager.createGrammar(mSgData);
	}
	
	public void createGrammar2hotword(SimpleGrammarData mSgData) {
		mNuwaVoiceManager.createGrammar2hotword(mSgData);
	}

	public void startSpeech2Text() {
		mNuwaVoiceManager.startSpeech2Text();
	}

	public void startRecognize() {
		mNuwaVoiceManager.startRecognize();
	}

	public void startMixUnderstand() {
		mNuwaVoiceManager.startMixUnderstand();
	}

	public void startASRinAlwaysWakeup() {
		mNuwaVoiceManager.startASRinAlwaysWakeup();
	}
	
	
	public void startTTS(String content) {
		mNuwaVoiceManager.startTTS(content);
	}

	public void startLocalCommand() {
		mNuwaVoiceManager.startLocalCommand();
	}

	@Override
	public void onSpeechState(ListenType type, SpeechState state) {
		Debug.logD(TAG, "onSpeechState(): type = " + type + ", state = " + state);
		Debug.logD(TAG, "onSpeechState().mSpeechState = " + mSpeechState);
		// Only a change into NONE from another state completes the action. A repeated NONE report,
		// or a NONE before any other state, does nothing because mSpeechState is still NONE.
		if (mSpeechState != SpeechState.NONE && state == SpeechState.NONE) {
			Debug.logD(TAG, "onSpeechState() call onComplete()");
			onComplete(null);
		}
		mSpeechState = state;
	}

	/**
	 * The remote path receives 2 for an error and 1 otherwise, matching LISTEN_ERROR and
	 * LISTEN_DONE on the local path.
	 */
	protected void playEndEffect(boolean isError){
		if (isError) {
			if(ApiManager.getInstance().getNuwaRobotAPI().getSdkType() == 1  &&  mSoundEffectRemote){
				ApiManager.getInstance().getNuwaRobotAPI().playListenSoundEffectRemote(2);
			}else{
				SoundEffectPlayer.getInstance().playSound(SoundEffectPlayer.Sound.LISTEN_ERROR);
			}
		} else {
			if(ApiManager.getInstance().getNuwaRobotAPI().getSdkType() == 1  &&  mSoundEffectRemote){
				ApiManager.getInstance().getNuwaRobotAPI().playListenSoundEffectRemote(1);
			}else{
				SoundEffectPlayer.getInstance().playSound(SoundEffectPlayer.Sound.LISTEN_DONE);
			}
		}
	}
	
	/**
	 * Result callbacks play an end sound and are delivered END_HINT_DURING later when HINT_END is
	 * set; state events go straight to the matching method of this action.
	 */
	private VoiceEventCallback mVoiceEventCallback  = new VoiceEventCallback(){
		
		@Override
		public void onTTSComplete(final boolean isError) {
			if ((mHintState & HINT_END) > 0) {
				playEndEffect(isError);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ListenAction.this.onTTSComplete(isError);
					}
				}, END_HINT_DURING);
			} else {
				ListenAction.this.onTTSComplete(isError);
			}
		}

		
		@Override
		public void onSpeechRecognizeComplete(final boolean isError,final ResultType resultType,final  String jsonResult) {
			if ((mHintState & HINT_END) > 0) {
				playEndEffect(isError);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ListenAction.this.onSpeechRecognizeComplete(isError, resultType, jsonResult);
					}
				}, END_HINT_DURING);
			} else {
				ListenAction.this.onSpeechRecognizeComplete(isError, resultType, jsonResult);
			}
		}

		@Override
		public void onSpeech2TextComplete(final boolean isError,final String jsonResult) {
			if ((mHintState & HINT_END) > 0) {
				playEndEffect(isError);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ListenAction.this.onSpeech2TextComplete(isError, jsonResult);
					}
				}, END_HINT_DURING);
			} else {
				ListenAction.this.onSpeech2TextComplete(isError, jsonResult);
			}
		}



		@Override
		public void onMixUnderstandComplete(final boolean isError, final ResultType resultType, final String jsonResult) {
			if ((mHintState & HINT_END) > 0) {
				playEndEffect(isError);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ListenAction.this.onMixUnderstandComplete(isError, resultType, jsonResult);
					}
				}, END_HINT_DURING);
			} else {
				ListenAction.this.onMixUnderstandComplete(isError, resultType, jsonResult);
			}
		}
		

		@Override
		public void onSpeechState(ListenType type, SpeechState state) {
			ListenAction.this.onSpeechState(type, state);
			
		}

		@Override
		public void onGrammarState(boolean isError, String message) {
			// A grammar error plays the error sound, but unlike results it is forwarded without
			// delay and regardless of HINT_END.
			if(isError){
				playEndEffect(isError);
			}

			ListenAction.this.onGrammarState( isError,  message);
		}
		
		@Override
		public void onSpeakState(SpeakType type, SpeakState state) {
			ListenAction.this.onSpeakState(type, state);
		}
		
		@Override
		public void onHotwordChange(HotwordState state, HotwordType type, String jsonResult) {
			ListenAction.this.onHotwordChange(state, type, jsonResult);
		}
		
	};

	/**
	 * Default no-op handlers, so subclasses override only the events they use; mVoiceEventCallback
	 * does not forward onWakeup or onListenVolumeChanged.
	 */
	@Override
	public void onWakeup(boolean isError, String action, float score) {}

	@Override
	public void onTTSComplete(boolean isError) {}

	@Override
	public void onSpeechRecognizeComplete(boolean isError, ResultType type, String json) {}

	@Override
	public void onMixUnderstandComplete(boolean isError, ResultType type, String json) {}

	@Override
	public void onGrammarState(boolean isError, String json) {}

	@Override
	public void onListenVolumeChanged(ListenType type, int volume) {}

	@Override
	public void onSpeakState(SpeakType type, SpeakState state) {}
	
	@Override
	public void  onSpeech2TextComplete(boolean isError, String result){}
	
	@Override
	public void  onHotwordChange(HotwordState state, HotwordType type, String result){}

}
