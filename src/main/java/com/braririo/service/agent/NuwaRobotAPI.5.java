package com.braririo.service.agent;

import android.os.Handler;
import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NuwaRobotAPI extends BaseAgent	{
	
	/**
	 * Nuwa SDK type
	 * 1 - commands are sent through sendByCM, otherwise through send2Svr
	 */
	private static int mNuwaSdkType;
	
	/**
	 * Every command in this class runs on this handler, so it must be set before any of them is
	 * called.
	 */
	Handler mSendAIDLHandler;
	RobotEventListener mRobotEventListenerEx;
	RobotEventListener mRobotEventListener0;

	List<String> mMotionList = new ArrayList<String>();

	boolean bInitReady;
	
	boolean bMotionPlaying = false;
	boolean bTTSPlaying = false;

	/* Motion Commands */

	public void motionStop(final boolean hide) {
		// The flag is cleared at once, before the queued stop command has been sent.
		bMotionPlaying = false;
		// Every command is posted to mSendAIDLHandler, so commands are sent in call order on the
		// handler thread. A null handler throws NullPointerException on the caller.
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mNuwaSdkType == 1) {
					sendByCM("motionStop", String.valueOf(hide));
				} else {
					if(hide){
						// hide selects the fade-out stop. The cm path sends hide as "true" or
						// "false" instead.
						send2Svr(new String[]{"motion", "motion_stop_fadeout"}, 1);
					}else{
						send2Svr(new String[]{"motion", "motion_stop"}, 1);
					}
				}
			}
		});
		
	}

	public boolean motionSeek(final float time) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("motionSeek", String.valueOf(time));
				} else {
					send2Svr(new String[]{"motion", "motion_seek", String.valueOf(time)}, 1);
				}
			}
		});
		// true only means the command was queued. Whether the service accepted it is not reported.
		return true;
	}

	public boolean motionPause() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("motionPause");
				} else {
					send2Svr(new String[]{"motion", "motion_pause"}, 1);
				}
			}
		});
		return true;
	}

	public boolean motionResume() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("motionResume");
				} else {
					send2Svr(new String[]{"motion", "motion_resume"}, 1);
				}
			}
		});
		return true;
	}

	public float motionCurrentPosition() {
		
		// Runs on the calling thread, not through mSendAIDLHandler, so it can return before
		// earlier posted commands have been sent. A null reply gives 0f, but a reply that is not a
		// float throws NumberFormatException.
		String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_current_position"}, 1);
		if(ret !=null){
			return Float.valueOf(ret);
		}else{
			Log.d("xxx_NuwaAPIAgent", "motionCurrentPosition: error !");
			return 0f;
		}
	}

	public float motionTotalDuration() {
		String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_duration"}, 1);

		if(ret !=null){
			return Float.valueOf(ret);
		}else{
			Log.d("xxx_NuwaAPIAgent", "motionTotalDuration: error !");
			return 0f;
		}
	}


	public String motionName() {
		return send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_name"}, 1);
	}
	
	public void setMediaVolume(final float l, final float r) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				// There is no cm branch. This always uses send2Svr, whatever mNuwaSdkType is set
				// to.
				send2Svr(new String[]{"motion", "motion_mp4_set_volume", String.valueOf(l), String.valueOf(r)}, 1);
			}
		});
	}

	public void requestMoitonList(){
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mNuwaSdkType == 1) {
					sendByCM("requestMoitonList");
				} else {
					send2Svr(new String[]{"motion", "request_motion_list"}, 1);
				}
			}
		});
	}
	public List<String> getMotionList(){
		// Returns the live list, which parseList fills from the handler thread. It is not a
		// snapshot.
		return mMotionList;
	}
	/**
	 * Does nothing when s is null or the handler is not set yet. Otherwise the split runs later on
	 * the handler thread, so getMotionList may not show the entries right after this returns.
	 */
	void parseList(final String s){
		if(s==null || mSendAIDLHandler==null)	return;
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				String arr[]=s.split(",");
				// Entries are appended and the list is never cleared here, so a second reply adds
				// to the first one. For example "a,b" then "c" gives [a, b, c].
				mMotionList.addAll(Arrays.asList(arr));
			}
		});
	}

	/* Audio Commands */

	public void startWakeUp(final boolean async) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startWakeUp", String.valueOf(async));
				} else {
					if (async) {
						send2Svr(new String[]{"audioG2", "audio_wakeup_async"}, 1);
					} else {
						send2Svr(new String[]{"audioG2", "audio_wakeup"}, 1);
					}
				}
			}
		});
	}
	
	public void startWakeUpToCommand() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startWakeUpToCommand");
				} else {
					send2Svr(new String[]{"audioG2", "audio_wakeup_and_command_sync"}, 1);
				}
			}
		});
	}

	public void startSpeech2Text(final boolean wakup) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startSpeech2Text", String.valueOf(wakup));
				} else {
					if (wakup) {
						send2Svr(new String[]{"audioG2", "audio_start_wakeup_speech2text"}, 1);
					} else {
						send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_speech2text"}, 1);
					}
				}
			}
		});
	}

	public void startRecognize(final boolean wakup) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startRecognize", String.valueOf(wakup));
				} else {
					if (wakup) {
						send2Svr(new String[]{"audioG2", "audio_start_wakeup_recognize"}, 1);
					} else {
						send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_recognize"}, 1);
					}
				}
			}
		});
	}

	public void startMixUnderstand() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startMixUnderstand");
				} else {
					send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_mix_understand"}, 1);
				}
			}
		});
	}

	public void startLocalCommand() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("startLocalCommand");
				} else {
					send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_localcommand"}, 1);
				}
			}
		});
	}

	public void startASRinAlwaysWakeup(){
		mSendAIDLHandler.post(new Runnable(){
			@Override
            public void run(){
				send2Svr(new String[]{"audioG2", "audio_hotword_asr_listen"}, 1);
			}
		});
	}

	public void barkinAlwaysWakeup(){
		mSendAIDLHandler.post(new Runnable(){
			@Override
			public void run(){
				send2Svr(new String[]{"audioG2", "audio_hotword_bark_watchdog"}, 1);
			}
		});
	}

	public void stopListeninAlwaysWakeup(){
		mSendAIDLHandler.post(new Runnable(){
			@Override
			public void run(){
				send2Svr(new String[]{"audioG2", "audio_hotword_stop_listen"}, 1);
			}
		});
	}

	public void controlAlwaysWakeup(final boolean enable) {
		mSendAIDLHandler.post(new Runnable(){
			@Override
			public void run() {
				// enable is sent as the text "1" or "0", not "true" or "false".
				if (enable)
					send2Svr(new String[]{"audioG2", "audio_hotword_ctrl_always_wakeup", String.valueOf(1)}, 1);
				else
					send2Svr(new String[]{"audioG2", "audio_hotword_ctrl_always_wakeup", String.valueOf(0)}, 1);
			}
		});
	}

	public void startTTS(final String tts) {
		Log.d("xxx_NuwaAPIAgent", "startTTS_1:" + tts);
		// The flag is set on the calling thread before the command is queued. It shows what was
		// requested, not what the service has confirmed.
		bTTSPlaying = true;
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("xxx_NuwaAPIAgent", "startTTS_2:" + tts);
				if (mNuwaSdkType == 1) {
					// For a null tts, String.valueOf gives the text "null", while the send2Svr
					// path passes null itself.
					sendByCM("startTTS", String.valueOf(tts));
				} else {
					send2Svr(new String[]{"tts", "tts_speak_start", tts}, 1);
				}
			}
		});
	}
	
	public void startTTS(final String tts, final String lang) {
		Log.d("xxx_NuwaAPIAgent", "startTTS_1:" + tts + ", locale:" + lang);
		bTTSPlaying = true;
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("xxx_NuwaAPIAgent", "send params:" + lang);
				// The speak parameters always go through send2Svr, even when mNuwaSdkType is 1.
				// Both sends share one Runnable, so the language is always sent before the start
				// command.
				send2Svr(new String[] {"audioG2", "audio_setup_speak_parameter", VoiceEventListener.SpeakType.NORMAL.name(), "language", lang}, 1);
				Log.d("xxx_NuwaAPIAgent", "startTTS_2:" + tts);
				if (mNuwaSdkType == 1) {
					sendByCM("startTTS", String.valueOf(tts));
				} else {
					send2Svr(new String[]{"tts", "tts_speak_start", tts}, 1);
				}
			}
		});
	}

	public void pauseTTS() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("pauseTTS");
				} else {
					send2Svr(new String[]{"tts", "tts_speak_pause"}, 1);
				}
			}
		});
	}

	public void resumeTTS() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("resumeTTS");
				} else {
					send2Svr(new String[]{"tts", "tts_speak_resume"}, 1);
				}
			}
		});
	}

	public void startTTSandRecognize(final String tts) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"tts", "tts_speak_recognize_start", tts}, 1);
			}
		});
	}

	public void stopListen() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("stopListen");
				} else {
					send2Svr(new String[]{"audioG2", "audio_recognize_stop"}, 1);
				}
			}
		});
	}

	public void stopTTS() {
		bTTSPlaying = false;
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mNuwaSdkType == 1) {
					sendByCM("stopTTS");
				} else {
					send2Svr(new String[]{"tts", "tts_speak_stop"}, 1);
				}
			}
		});
	}

	public void stopTTSandRecognize() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"tts", "tts_speak_recognize_stop"}, 1);
			}
		});
	}

	void startAutoMode(){
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"robot_auto_mode", "auto_on"}, 1);
			}
		});
	}
	
	void stopAutoMode() {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"robot_auto_mode", "auto_off"}, 1);
			}
		});
	}

	public void startAction(final String action) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("xxx_NuwaAPIAgent", "startAction("+action+")");
				send2Svr(new String[]{"action", action}, 1);
			}
		});
	}

	/* Lifecycle Handler */
	Runnable mNotifyServiceCrash;
	Runnable mNotifyServiceRecovery;

	@Override
	protected void handleServiceCrash() {
		// The flag is cleared on the calling thread at once. The listeners run later on the
		// handler thread, in this order: mNotifyServiceCrash, mRobotEventListenerEx,
		// mRobotEventListener0.
		bInitReady = false;
		
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNotifyServiceCrash != null) {
					mNotifyServiceCrash.run();
				}
				if (mRobotEventListenerEx != null) {
					mRobotEventListenerEx.onWikiServiceCrash();
				}
				if (mRobotEventListener0 != null) {
					mRobotEventListener0.onWikiServiceCrash();
				}
			}
		});
	}

	@Override
	protected void handleServiceRcovery() {
		// Unlike handleServiceCrash, this method never sets bInitReady back to true.
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNotifyServiceRecovery != null) {
					mNotifyServiceRecovery.run();
				}
				if (mRobotEventListenerEx != null) {
					mRobotEventListenerEx.onWikiServiceRecovery();
				}
				if (mRobotEventListener0 != null) {
					mRobotEventListener0.onWikiServiceRecovery();
				}
			}
		});

	}

	/* Motor Commands */

	@Deprecated
	public void ctlMotor(final int motor, final int reserved, final float degree, final float speed) {
		// The reserved argument is dropped. The send2Svr path of the three-argument form always
		// sends -1 in that slot.
		ctlMotor(motor, degree, speed);
	}
	
	public void ctlMotor(final int motor, final float degree, final float speed) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mNuwaSdkType == 1) {
					sendByCM("ctlMotor", String.valueOf(motor), String.valueOf(degree), String.valueOf(speed));
				} else {
					// The fields are motor, -1, degree, speed. The cm path sends only motor,
					// degree, speed.
					send2Svr(new String[]{"control_kiwi", "kiwi_motor", String.valueOf(motor), String.valueOf(-1), String.valueOf(degree), String.valueOf(speed)}, 1);
				}
			}
		});
	}

	public void lockMotor(final int lock) {
	mSendAIDLHandler.post(new Runnable(){
		@Override
		public void run() {
			if (mNuwaSdkType == 1) {
				sendByCM("lockMotor", String.valueOf(lock));
			} else {
			send2Svr(new String[]{"control_kiwi", "nuwa_motorlock", String.valueOf(lock)}, 1);
			}
		}
	});
	}
	public void lockMotor(final int motorid, final int lock) {
		 // Uses the same command name as the one- and three-argument forms. The receiver can only
		 // tell them apart by how many values follow.
		 mSendAIDLHandler.post(new Runnable(){
			 @Override
			 public void run() {
				 if (mNuwaSdkType == 1) {
					 sendByCM("lockMotor", String.valueOf(motorid), String.valueOf(lock));
				 } else {
					 send2Svr(new String[]{"control_kiwi", "nuwa_motorlock", String.valueOf(motorid), String.valueOf(lock)}, 1);
				 }
			 }
		 });
	}
	public void lockMotor(final int motorid, final int lock, final float degree) {
		 mSendAIDLHandler.post(new Runnable(){
			 @Override
			 public void run() {
				 if (mNuwaSdkType == 1) {
					 sendByCM("lockMotor", String.valueOf(motorid), String.valueOf(lock), String.valueOf(degree));
				 } else {
					 send2Svr(new String[]{"control_kiwi", "nuwa_motorlock", String.valueOf(motorid), String.valueOf(lock) , String.valueOf(degree)}, 1);
				 }
			 }
		 });
	}

	public int getlockMotor(int motorid) {
		// There is no fallback value here. A reply that is not a decimal integer, including null,
		// throws NumberFormatException on the calling thread.
		return Integer.valueOf(send2SvrSync(new String[]{"control_kiwi", "nuwa_get_motorlock", String.valueOf(motorid)}, 1));
	}

	public void faceSpeaker() {
		
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"control_kiwi", "sound_from_where"}, 1);
			}
		});
	}

	public void faceCameraUser(final int x, final int y) {
		
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"control_kiwi", "face_from_where", String.valueOf(x), String.valueOf(y)}, 1);
			}
		});
	}
	
	public void followMe(final int x, final int y, final int type) {
		
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"control_kiwi", "kiwi_follow_me", String.valueOf(x), String.valueOf(y), String.valueOf(type)}, 1);
			}
		});
	}
	
	/* LED command */
	public void enableLed(final int id, final int onOff) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("enableLed", String.valueOf(id), String.valueOf(onOff));
				} else {
					send2Svr(new String[]{"robot", "led_enableLed", String.valueOf(id), String.valueOf(onOff)}, 1);
				}
			}
		});
	}
	
	public void setLedColor(final int id, final int brightness, final int r, final int g, final int b) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
					sendByCM("setLedColor", String.valueOf(id), String.valueOf(brightness), String.valueOf(r), String.valueOf(g), String.valueOf(b));
				} else {
					send2Svr(new String[]{"robot", "led_setLedColor", String.valueOf(id), String.valueOf(brightness), String.valueOf(r), String.valueOf(g), String.valueOf(b)}, 1);
				}
			}
		});
	}
	
	public void enableLedBreath(final int id, final int interval, final int ratio) {
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"robot", "led_enableLedBreath", String.valueOf(id), String.valueOf(interval), String.valueOf(ratio)}, 1);
			}
		});
	}
	
	public void getCameraPoseAsync(){
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"robot", "getCameraPose"}, 1);
			}
		});
	}
	
	public void setCameraPose(final String pose){
		// Copies the string on the calling thread, so a null pose throws here rather than on the
		// handler thread.
		final String cameraPose = new String(pose);
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				send2Svr(new String[]{"robot", "setCameraPose", cameraPose}, 1);
			}
		});
	}

	public void requestSensor(final int op){
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mNuwaSdkType == 1) {
					sendByCM("requestSensor", String.valueOf(op));
				} else {
					send2Svr(new String[]{"robot", "robot_sensor_type_request", String.valueOf(op)}, 1);
				}
			}
		});
	}

	public void stopSensor(final int op){
		mSendAIDLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNuwaSdkType == 1) {
						sendByCM("stopSensor", String.valueOf(op));
					} else {
					send2Svr(new String[]{"robot", "robot_sensor_type_stop", String.valueOf(op)}, 1);
				}
			}
		});
	}
}
