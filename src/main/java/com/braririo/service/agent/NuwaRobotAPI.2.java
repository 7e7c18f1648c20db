package com.braririo.service.agent;

import android.util.Log;
import java.util.Arrays;

/**
 * Dispatches incoming service events and forwards them to the registered
 * callbacks and listeners.
 */
public final class NuwaRobotAPI extends BaseAgent {

    Runnable mNotifyTalk_;
    RobotEventListener mRobotEventListener0;
    RobotEventListener mRobotEventListenerEx;

    /**
     * Every forwarder calls the Ex listener before the 0 listener. Either one may be null and is
     * then skipped.
     */
    void onActionEvent(int action, int errorCode) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onActionEvent(action, errorCode);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onActionEvent(action, errorCode);
        }
    }

    void onTouchEyes(int eyeIndex, int touchEvent) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onTouchEyes(eyeIndex, touchEvent);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onTouchEyes(eyeIndex, touchEvent);
        }
    }

    void onRawTouch(int x, int y, int pressure) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onRawTouch(x, y, pressure);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onRawTouch(x, y, pressure);
        }
    }

    void onFaceSpeaker(float degree) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onFaceSpeaker(degree);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onFaceSpeaker(degree);
        }
    }

    void onWindowChange(boolean isReady) {
        if (mRobotEventListenerEx != null) {
            if (isReady) {
                mRobotEventListenerEx.onWindowSurfaceReady();
            } else {
                mRobotEventListenerEx.onWindowSurfaceDestroy();
            }
        }
        if (mRobotEventListener0 != null) {
            if (isReady) {
                mRobotEventListener0.onWindowSurfaceReady();
            } else {
                mRobotEventListener0.onWindowSurfaceDestroy();
            }
        }
    }

    String mSync_SLAM;
    String mSync_SURFACE_STATE = "0";

    /**
     * The key must not be null. The value is stored only while mNotifyTalk_ is set; otherwise the
     * event is dropped and the stored value stays as it was. Unknown keys store nothing but still
     * trigger the runnable.
     */
    void onSyncTalk(String key, String value) {
        if (mNotifyTalk_ != null) {
            if (key.equals("sync_type_slam_talk")) {
                mSync_SLAM = value;
            } else if (key.equals("sync_type_surface_state")) {
                mSync_SURFACE_STATE = value;
            }
            mNotifyTalk_.run();
        }
    }

    /**
     * Returns "none" for any other name. The SLAM value is null until the first matching sync
     * event arrives, and the surface state reads "0" until then.
     */
    String getSyncResult(String name) {
        if (name.equals("sync_type_slam_talk")) {
            return mSync_SLAM;
        } else if (name.equals("sync_type_surface_state")) {
            return mSync_SURFACE_STATE;
        }
        return "none";
    }

    void onSpeakState(VoiceEventListener.SpeakType type, VoiceEventListener.SpeakState state) {
        // onBeginOfSpeech fires on every SPEAKING state, not only the first one, and before the
        // listeners are notified.
        if (mTtsCallback != null && state == VoiceEventListener.SpeakState.SPEAKING) {
            mTtsCallback.onBeginOfSpeech();
        }
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeakState(type, state);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeakState(type, state);
        }
    }

    Script.PIRCallback mPIRCallback;
    Runnable mNotifyPIROnce_;

    /**
     * The script callback runs first, then the one-shot runnable, then both listeners. The
     * runnable is cleared only after run() returns, so it fires on one PIR event at most, unless
     * run() throws, in which case it stays set.
     */
    void onPIREvent(int pirType) {
        if (mPIRCallback != null) {
            mPIRCallback.onPIR(pirType);
        }
        if (mNotifyPIROnce_ != null) {
            mNotifyPIROnce_.run();
            mNotifyPIROnce_ = null;
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onPIREvent(pirType);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPIREvent(pirType);
        }
    }

    void onDropSensorEvent(int type) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onDropSensorEvent(type);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onDropSensorEvent(type);
        }
    }

    void onMotorErrorEvent(int motor_id, int motor_error) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onMotorErrorEvent(motor_id, motor_error);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onMotorErrorEvent(motor_id, motor_error);
        }
    }

    Script.TouchCallback mTouchCallback;
    Runnable mNotifyTouchOnce_;

    /**
     * The same ordering as onPIREvent applies: the script callback, then the one-shot touch
     * runnable (cleared after it runs), then the listeners.
     */
    void onTouchEvent(int touchPoint, int touchEvent) {
        if (mTouchCallback != null) {
            mTouchCallback.onTouch(touchPoint, touchEvent);
        }
        if (mNotifyTouchOnce_ != null) {
            mNotifyTouchOnce_.run();
            mNotifyTouchOnce_ = null;
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onTouchEvent(touchPoint, touchEvent);
        }
        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onTouchEvent(touchPoint, touchEvent);
        }
    }

    /**
     * Touch points 1 to 6 map to the six handlers, and any other point is ignored. A touchEvent of
     * 1 means down, and every other value counts as up.
     */
    void touchDetector(int touchPoint, int touchEvent) {
        switch (touchPoint) {
            case 1: {
                if (touchEvent == 1) {
                    mTouchHandler1.down();
                } else {
                    mTouchHandler1.up();
                }
                break;
            }
            case 2: {
                if (touchEvent == 1) {
                    mTouchHandler2.down();
                } else {
                    mTouchHandler2.up();
                }
                break;
            }
            case 3: {
                if (touchEvent == 1) {
                    mTouchHandler3.down();
                } else {
                    mTouchHandler3.up();
                }
                break;
            }
            case 4: {
                if (touchEvent == 1) {
                    mTouchHandler4.down();
                } else {
                    mTouchHandler4.up();
                }
                break;
            }
            case 5: {
                if (touchEvent == 1) {
                    mTouchHandler5.down();
                } else {
                    mTouchHandler5.up();
                }
                break;
            }
            case 6: {
                if (touchEvent == 1) {
                    mTouchHandler6.down();
                } else {
                    mTouchHandler6.up();
                }
                break;
            }
        }
    }


    VoiceEventListener mVoiceEventListener0;
    VoiceEventListener mVoiceEventListenerEx;
    Script.TtsCallback mTtsCallback;

    /**
     * The boolean is true on failure. Callers pass false with "ok" on success, and true with the
     * service text on failure.
     */
    void onGrammarStatue(boolean isOK, String log) {
        notifyBuildGrammarComplete(isOK, log);

        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onGrammarState(isOK, log);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onGrammarState(isOK, log);
        }
    }

    TouchHandler mTouchHandler1;
    TouchHandler mTouchHandler2;
    TouchHandler mTouchHandler3;
    TouchHandler mTouchHandler4;
    TouchHandler mTouchHandler5;
    TouchHandler mTouchHandler6;

    /**
     * Parses one event already split into fields: field 0 is the category and field 1 the event
     * name, so most categories expect at least two fields. Later fields are read by fixed index.
     * Most branches skip a length check, so a short line throws, and so does a non-numeric field
     * passed to Integer.valueOf or Float.valueOf; only the touch branch catches this. Across the
     * branches, a leading boolean of true marks failure and false marks success.
     */
    private void _internalHandleEvent(String line[], byte[] lineAsData) {
        Log.d("xxx_NuwaAPIAgent", "internalHandleEvent:" + Arrays.toString(line));

        if (line[0].equals("service")) {
            if (line[1].equals("active")) {
                // The motion list is requested before the start callback is delivered.
                requestMoitonList();
                onWikiServiceStart();
            } else if (line[1].equals("idle")) {
                onWikiServiceStop();
            } else if (line[1].equals("error")) {
                int error = -1;
                if (line.length >= 3) {
                    // Without a third field the error code stays -1.
                    error = Integer.valueOf(line[2]);
                }
                onWikiServiceError(error);
            }
        } else if (line[0].equals("motion")) {
            // The pattern defaults to "" when field 2 is absent, so callbacks never receive null
            // for it.
            String pattern = "";
            float seek = 0;
            if (line.length >= 3) {
                pattern = line[2];
            }
            if (line[1].equals("motion_complete")) {
                onCompleteOfMotionPlay(pattern);
            } else if (line[1].equals("motion_playback")) {
                onPlayBackOfMotionPlay(pattern);
            } else if (line[1].equals("motion_error")) {
                // This event carries no code, so the fixed value 9999 is passed.
                onErrorOfMotionPlay(9999, pattern);
            } else if (line[1].equals("motion_list")) {
                String list_data = null;
                if (line.length >= 3) {
                    list_data = line[2];
                }
                parseList(list_data);
            } else if (line[1].equals("play_start")) {
                onStartOfMotionPlay(pattern);
            } else if (line[1].equals("play_stop")) {
                onStopOfMotionPlay(pattern);
            } else if (line[1].equals("play_pause")) {
                onPauseOfMotionPlay(pattern);
            } else if (line[1].equals("motion_camera_take_one")) {
                // The file path is taken from field 3 and stays "" when the line has only three
                // fields.
                String filePath = "";
                if (line.length >= 4) {
                    filePath = line[3];
                }
                onCameraOfMotionPlay(pattern, filePath);
            } else if (line[1].equals("motion_prepare_state_ok")) {
                // Field 3 is read without a length check, so this event must carry four fields.
                seek = Float.valueOf(line[3]);
                onPrepareMotion(false, pattern, seek);
            } else if (line[1].equals("motion_prepare_state_fail")) {
                onPrepareMotion(true, pattern, 0);
            } else if (line[1].equals("motion_playback_error")) {
                int error = Integer.valueOf(line[3]);
                onErrorOfMotionPlay(error);
            }
        } else if (line[0].equals("audioG2") || line[0].equals("audio")) {

            if (line[1].equals("audio_recognize_result")) { // 語意理解
                if (line[2].equals("audio_recognize_result_ok")) {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "(語意理解):" + result);
                    onSpeechRecognizeComplete(false, VoiceEventListener.ResultType.RECOGNIZE, result);
                } else {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "(語意理解):" + result);
                    onSpeechRecognizeComplete(true, null, result);
                }
            } else if (line[1].equals("audio_mix_understand_result")) { // 混合理解
                // A local result from the mix path and a plain local command both report
                // LOCAL_COMMAND. Any other status counts as failure, with type NONE.
                if (line[2].equals("audio_mix_understand_cloud_result_ok")) {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "mix (cloud):" + result);
                    onMixUnderstandComplete(false, VoiceEventListener.ResultType.UNDERSTAND, result);
                } else if (line[2].equals("audio_mix_understand_local_result_ok")) {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "mix (local):" + result);
                    onMixUnderstandComplete(false, VoiceEventListener.ResultType.LOCAL_COMMAND, result);
                } else {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "mix (fail):" + result);
                    onMixUnderstandComplete(true, VoiceEventListener.ResultType.NONE, result);
                }
            } else if (line[1].equals("audio_local_command_result")) { // 本地命令
                if (line[2].equals("audio_local_command_result_ok")) {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "local:" + result);
                    onMixUnderstandComplete(false, VoiceEventListener.ResultType.LOCAL_COMMAND, result);
                } else {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "local (fail):" + result);
                    onMixUnderstandComplete(true, VoiceEventListener.ResultType.NONE, result);
                }
            } else if (line[1].equals("audio_wakeup_result")) {
                // Fields 3 and 4 are read before the status is checked, so both are required even
                // when the status matches neither branch.
                String content = line[3];
                float direction = Float.valueOf(line[4]);
                if (line[2].equals("audio_wakeup_result_ok")) {
                    onWakeup(false, content, direction);
                } else if (line[2].equals("audio_wakeup_result_fail")) {
                    onWakeup(true, content, direction);
                }
            } else if (line[1].equals("audio_speech_result")) {
                if (line[2].equals("audio_speech_result_ok")) {
                    String result = line[3];
                    Log.d("xxx_NuwaAPIAgent", "(語音轉文字):" + result);
                    onSpeech2TextComplete(false, result);
                } else if (line[2].equals("audio_speech_result_fail")) {
                    // "error" is used when the failure line carries no text.
                    String result = "error";
                    if (line.length >= 4) {
                        result = line[3];
                    }
                    onSpeech2TextComplete(true, result);
                }
            } else if (line[1].equals("audio_speech_asr_status")) {
                // Unrecognised listen types stay NONE. An unrecognised state in field 3 delivers
                // no callback at all.
                VoiceEventListener.ListenType type = VoiceEventListener.ListenType.NONE;
                if (line[2].equals("asr_listen_type_none")) {
                    type = VoiceEventListener.ListenType.NONE;
                } else if (line[2].equals("asr_listen_type_wakeup")) {
                    type = VoiceEventListener.ListenType.WAKE_UP;
                } else if (line[2].equals("asr_listen_type_understand")) {
                    type = VoiceEventListener.ListenType.UNDERSTAND;
                } else if (line[2].equals("asr_listen_type_recognize")) {
                    type = VoiceEventListener.ListenType.RECOGNIZE;
                } else if (line[2].equals("asr_listen_type_localcommand")) {
                    type = VoiceEventListener.ListenType.LOCAL_COMMAND;
                } else if (line[2].equals("asr_listen_type_mix")) {
                    type = VoiceEventListener.ListenType.MIX;
                }
                if (line[3].equals("asr_state_begin_of_speech")) {
                    onSpeechState(type, VoiceEventListener.SpeechState.BEGIN_OF_SPEECH);
                } else if (line[3].equals("asr_state_end_of_speech")) {
                    onSpeechState(type, VoiceEventListener.SpeechState.END_OF_SPEECH);
                } else if (line[3].equals("asr_state_none")) {
                    onSpeechState(type, VoiceEventListener.SpeechState.NONE);
                } else if (line[3].equals("asr_state_start")) {
                    onSpeechState(type, VoiceEventListener.SpeechState.START);
                }
            } else if (line[1].equals("audio_asr_volume_change")) {
                // The number in field 2 is used as an index into ListenType's declaration order,
                // so reordering that enum changes the meaning. A value outside 0 to
                // values().length - 1 throws.
                VoiceEventListener.ListenType type = VoiceEventListener.ListenType.values()[Integer.valueOf(line[2])];
                int level = Integer.valueOf(line[3]);
                onListenVolumeChanged(type, level);
            } else if (line[1].equals("audio_hotword")) {
                // An unrecognised hotword kind falls back to WAKEUP. Field 4 is required for every
                // known state.
                VoiceEventListener.HotwordType hotword = VoiceEventListener.HotwordType.WAKEUP;
                if (line[3].equals("WAKEUP")) {
                    hotword = VoiceEventListener.HotwordType.WAKEUP;
                } else if (line[3].equals("LOCALCMD")) {
                    hotword = VoiceEventListener.HotwordType.LOCALCOMMAND;
                } else if (line[3].equals("ASR")) {
                    hotword = VoiceEventListener.HotwordType.ASR;
                } else if (line[3].equals("NLP")) {
                    hotword = VoiceEventListener.HotwordType.NLP;
                }

                if (line[2].equals("audio_hotword_state_sleep")) {
                    onHotwordChange(VoiceEventListener.HotwordState.SLEEP, hotword, line[4]);
                } else if (line[2].equals("audio_hotword_state_wakeup")) {
                    onHotwordChange(VoiceEventListener.HotwordState.WAKEUP, hotword, line[4]);
                } else if (line[2].equals("audio_hotword_state_listen")) {
                    onHotwordChange(VoiceEventListener.HotwordState.LISTEN, hotword, line[4]);
                } else if (line[2].equals("audio_hotword_state_thinking")) {
                    onHotwordChange(VoiceEventListener.HotwordState.THINKING, hotword, line[4]);
                }
            }
        } else if (line[0].equals("tts")) {

            if (line[1].equals("tts_complete")) {
                if (line[2].equals("tts_complete_ok")) {
                    Log.d("xxx_NuwaAPIAgent", "TTS: 說話完畢");
                    onTTSComplete(false);
                } else {
                    Log.d("xxx_NuwaAPIAgent", "TTS: 有問題，沒有說話");
                    onTTSComplete(true);
                }

            } else if (line[1].equals("tts_rs_speak_status")) {
                // Only none and normal are mapped, and anything else is reported as NONE.
                VoiceEventListener.SpeakType type = VoiceEventListener.SpeakType.NONE;
                if (line[2].equals("tts_rs_type_none")) {
                    type = VoiceEventListener.SpeakType.NONE;
                } else if (line[2].equals("tts_rs_type_normal")) {
                    type = VoiceEventListener.SpeakType.NORMAL;
                }
                if (line[3].equals("tts_rs_state_none")) {
                    onSpeakState(type, VoiceEventListener.SpeakState.NONE);
                } else if (line[3].equals("tts_rs_state_start")) {
                    onSpeakState(type, VoiceEventListener.SpeakState.START);
                } else if (line[3].equals("tts_rs_state_pause")) {
                    onSpeakState(type, VoiceEventListener.SpeakState.PAUSE);
                } else if (line[3].equals("tts_rs_state_speaking")) {
                    onSpeakState(type, VoiceEventListener.SpeakState.SPEAKING);
                }
            }

        } else if (line[0].equals("robot")) {
            if (line[1].equals("onTouchEvent")) {
                // Parse failures here are caught, and so are exceptions thrown by the listeners or
                // by a null touch handler. The script and listeners are notified before the touch
                // handler sees the event.
                try {
                    final int area = Integer.parseInt(line[2]);
                    final int statue = Integer.parseInt(line[3]);
                    onTouchEvent(area, statue);
                    touchDetector(area, statue);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("xxx_NuwaAPIAgent", e.getMessage());
                }
            } else if (line[1].equals("value_getCameraPose")) {
                onGetCameraPose(line[2]);
            } else if (line[1].equals("onPirEvent")) {
                // The field count must match exactly, so a PIR line with extra fields is dropped
                // without notice.
                if (line.length == 3) {
                    onPIREvent(Integer.valueOf(line[2]));
                }
            } else if (line[1].equals("onDropSensorEvent")) {
                // Four fields are required, but only field 2 is forwarded.
                if (line.length == 4) {
                    onDropSensorEvent(Integer.valueOf(line[2]));
                }
            } else if (line[1].equals("onMotorErrorEvent")) {
                if (line.length == 4) {
                    onMotorErrorEvent(Integer.valueOf(line[2]), Integer.valueOf(line[3]));
                }
            }
        } else if (line[0].equals("grammar")) {
            if (line[1].equals("grammar_add_finish")) {
                onGrammarStatue(false, "ok");
            } else if (line[1].equals("grammar_add_fail")) {
                onGrammarStatue(true, line[2]);
            }
        } else if (line[0].equals("kiwi_sync_cmd")) {
            onSyncTalk(line[1], line[2]);
        } else if (line[0].equals("window")) {
            if (line[1].equals("window_surface_ready")) {
                onWindowChange(true);
            } else if (line[1].equals("window_surface_destroy")) {
                onWindowChange(false);
            } else if (line[1].equals("window_eye_left_touch")) {
                // The left eye is reported as index 1 and the right eye as 2.
                onTouchEyes(1, Integer.valueOf(line[2]));
            } else if (line[1].equals("window_eye_right_touch")) {
                onTouchEyes(2, Integer.valueOf(line[2]));
            } else if (line[1].equals("window_raw_touch")) {
                onRawTouch(Integer.valueOf(line[2]), Integer.valueOf(line[3]), Integer.valueOf(line[4]));
            }
        } else if (line[0].equals("control_kiwi")) {
            if (line[1].equals("sound_from_where_result")) {
                onFaceSpeaker(Float.valueOf(line[2]));
            } else if (line[1].equals("kiwi_back_to_position_result")) {
                // This result goes out through the action-event path with the fixed values 99 and
                // 1.
                onActionEvent(99, 1);
            }
        }
    }
}
