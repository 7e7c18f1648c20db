package com.braririo.service.agent;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;
import com.braririo.service.facecontrol.IonCompleteListener;
import com.braririo.service.facecontrol.UnityFaceManager;
import com.braririo.service.facecontrol.utils.ServiceConnectListener;

/**
 * Robot API facade. Each call is routed either to the local service through send2Svr or
 * send2SvrSync, or to a remote peer through the Connection Manager, depending on mNuwaSdkType.
 */
public final class NuwaRobotAPI extends BaseAgent {

    /* SDK type: 0 = local (on robot), 1 = remote (via Connection Manager) */
    private static int mNuwaSdkType;
    /**
     * There are two independent robot listeners. Touch gestures notify mRobotEventListenerEx
     * first.
     */
    RobotEventListener mRobotEventListener0;
    RobotEventListener mRobotEventListenerEx;
    Handler mSendAIDLHandler;
    VoiceEvaluateListener mVoiceEvaluateListener;
    private ConnectionManager connectionManager;
    private Connection connection;

    public void enableSystemAlertUI() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The mode is checked on the handler thread here. The other methods check it on
                // the caller's thread before posting, so they call sendByCM directly.
                if (NuwaRobotAPI.mNuwaSdkType == 1) {
                    sendByCM("enableSystemAlertUI");
                    return;
                }

                send2Svr(new String[]{"robot", "ui_enable_system_alert", "1"}, 1);
            }
        });
    }

    public void disableSystemAlertUI() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "ui_disable_system_alert", "1"}, 1);
            }
        });
    }

    public void disablePowerKey() {
        // In remote mode this returns before posting, so sendByCM runs on the caller's thread
        // rather than on mSendAIDLHandler.
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("disablePowerKey");
            return;
        }

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The enable and disable calls share one command, and only the boolean differs.
                // true disables the key.
                send2Svr(new String[]{"robot", "system_setting_disable_power_key",
                        String.valueOf(true)}, 1);
            }
        });
    }

    public void motionMediaDisable(final boolean disable) {
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("motionMediaDisable");
            return;
        }

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_op_disable_media",
                        String.valueOf(disable)}, 1);
            }
        });

    }


    public void enablePowerKey() {
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("enablePowerKey");
            return;
        }

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // false re-enables the power key through the same command that disablePowerKey
                // uses.
                send2Svr(new String[]{"robot", "system_setting_disable_power_key",
                        String.valueOf(false)}, 1);
            }
        });
    }

    public void resetMainboard() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "robot_reset_mainboard"}, 1);
            }
        });
    }

    public float getMotorPositionInDegree(int motorID) {
        // The sync reply is a numeric string parsed straight into degrees.
        float presentPositionInDegree = Float.valueOf(send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_motor_get_degree",
                String.valueOf(motorID)}, 1));
        return presentPositionInDegree;
    }
    public float getMotorPresentPositionInDegree(int motorID) {
        float presentPositionInDegree = Float.valueOf(send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_motor_get_present_degree",
                String.valueOf(motorID)}, 1));
        return presentPositionInDegree;
    }

    public float getMotorPresentSpeedInDegreePerSec(int motorID) {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_motor_get_present_speed",
                String.valueOf(motorID)}, 1);
        // A null reply maps to NaN rather than throwing. Callers must test with Float.isNaN, not
        // ==.
        if (ret != null) {
            return Float.valueOf(ret);
        }
        return Float.NaN;
    }

    public float[] getRobotPresentLocation() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_get_present_location"}, 1);
        // The reply is expected in the "[x, y, ...]" form that toFloatArray parses.
        float presentLocation[] = toFloatArray(ret);
        return presentLocation;
    }

    public float getRobotPresentLinearSpeed() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_get_present_linear_speed"}, 1);
        if (ret != null) {
            return Float.valueOf(ret);
        }
        return Float.NaN;
    }

    public float getRobotPresentAngularSpeed() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_get_present_angular_speed"}, 1);
        if (ret != null) {
            return Float.valueOf(ret);
        }
        return Float.NaN;
    }

    public void enableTorque(final boolean enable) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "motor_enableTorque",
                        String.valueOf(enable)}, 1);
            }
        });
    }

    /**
     * A null or unparsable reply falls back to 0, so 0 also stands for "no flag could be read".
     */
    public int getRobotErrorFlag() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_mainboard_get_error_flag"}, 1);
        int errorFlag = 0;
        try {
            errorFlag = Integer.valueOf(ret);
        } catch (Exception e) {

        }
        return errorFlag;
    }

    public void updateMIOTAuth(final String xiaomiId, final String token, final String session) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The three values are passed through unchanged as extra arguments, in this order.
                send2Svr(new String[]{"audioG2", "audio_setup_miot_auth", xiaomiId, token, session}, 1);
            }
        });
    }

    /**
     * Parses a bracketed, comma-separated reply. For example, "[1.0, 2.5,3]" becomes {1.0f, 2.5f,
     * 3.0f}. An empty reply yields a single empty token, so Float.parseFloat throws
     * NumberFormatException.
     */
    static float[] toFloatArray(String arrayAsString) {
        String split[] = arrayAsString.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
        float arr[] = new float[split.length];
        for (int i = 0; i < split.length; i++) {
            arr[i] = Float.parseFloat(split[i].trim());
        }
        return arr;
    }


    /* SDK_TYPE_REMOTE only: play listen sound effect (0 = start, 1 = done, 2 = error) */
    public void playListenSoundEffectRemote(int soundEffect) {
        // This method only works remotely. In local mode it throws instead of playing anything.
        if (mNuwaSdkType != 1) {
            throw new RuntimeException("playSoundEffectRemote only support remote mode(SDK_TYPE_REMOTE)");
        }

        String api = "LISTEN_START";
        // Any code other than 1 or 2, including out-of-range values, falls back to LISTEN_START.
        switch (soundEffect) {
            case 0:
                break;
            case 1:
                api = "LISTEN_DONE";
                break;
            case 2:
                api = "LISTEN_ERROR";
                break;
        }
        /* Remote call API using Connection Manager */
        sendByCM("playListenSoundEffectRemote", api);
    }

    /* Start remote API of onVoiceEvaluate */
    void sendVoiceCmdByCM(String api, String... params) {
        if (params == null) {
            return;
        }

        String param_1 = null;
        String param_2 = null;
        String param_3 = null;
        String param_4 = null;
        String param_5 = null;
        String param_6 = null;

        final int C = params.length;
        // Each slot is filled only when the array is long enough. Unfilled slots stay null.
        if (C > 0) param_1 = params[0];
        if (C > 1) param_2 = params[1];
        if (C > 2) param_3 = params[2];
        if (C > 3) param_4 = params[3];
        if (C > 4) param_5 = params[4];
        if (C > 5) param_6 = params[5];

        connectionManager
                .sendOver(connection)
                .withTarget("com.braririo.service.nuwasdkcontrolagent")
                .withParam("action", "NUWA_VOICE_API")
                .withParam("api", api)
                .withParam("param_1", param_1)
                .withParam("param_2", param_2)
                .withParam("param_3", param_3)
                .withParam("param_4", param_4)
                .withParam("param_5", param_5)
                .withParam("param_6", param_6)
                .start(new ConnectionManager.SendResultCallback() {
                    @Override
                    public void onSuccess() throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onSuccess");
                    }

                    public void onProgress(double progress) throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onProgress " + progress);
                    }

                    public void onFail(Throwable reason) throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onFail");
                    }
                });
    }
    /* End remote API of onVoiceEvaluate */

    /* Remote call of a NUWA_API command using Connection Manager */
    void sendByCM(String api, String... params) {
        if (params == null) {
            return;
        }

        String param_1 = null;
        String param_2 = null;
        String param_3 = null;
        String param_4 = null;
        String param_5 = null;
        String param_6 = null;

        final int C = params.length;
        if (C > 0) param_1 = params[0];
        if (C > 1) param_2 = params[1];
        if (C > 2) param_3 = params[2];
        if (C > 3) param_4 = params[3];
        if (C > 4) param_5 = params[4];
        if (C > 5) param_6 = params[5];

        // The send is asynchronous, and every callback only logs. The caller never learns whether
        // the command was delivered.
        connectionManager
                .sendOver(connection)
                .withTarget("com.braririo.service.nuwasdkcontrolagent")
                .withParam("action", "NUWA_API")
                .withParam("api", api)
                .withParam("param_1", param_1)
                .withParam("param_2", param_2)
                .withParam("param_3", param_3)
                .withParam("param_4", param_4)
                .withParam("param_5", param_5)
                .withParam("param_6", param_6)
                .start(new ConnectionManager.SendResultCallback() {
                    @Override
                    public void onSuccess() throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onSuccess");
                    }

                    public void onProgress(double progress) throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onProgress " + progress);
                    }

                    public void onFail(Throwable reason) throws Exception {
                        Log.d("xxx_NuwaAPIAgent", "sendByCM onFail");
                    }
                });
    }

    private void initFaceControl() {
        // Face control is only wired up locally. In remote mode the peer owns the face manager.
        if (mNuwaSdkType != 0) {
            return;
        }

        // The caller id "face_home_input" never initialises the face manager here.
        if ("face_home_input".equals(mClientId.getCallerId())) {
            return;
        }
        // The callback only logs connection changes. Connection state is not kept here.
        UnityFaceManager().init(mCx, mClientId.getCallerId(), new ServiceConnectListener() {
            @Override
            public void onConnectChanged(ComponentName componentName, boolean isConnect) {
                Log.d("xxx_NuwaAPIAgent", " ::FaceControl:: " + componentName + "onConnectChanged : " + isConnect + " process_name : " + mClientId.getCallerId());
            }
        });
    }
    private void deinitFaceControl() {
        // These guards mirror initFaceControl, so release only runs where init could have run.
        if (mNuwaSdkType != 0) {
            return;
        }
        if ("face_home_input".equals(mClientId.getCallerId())) {
            return;
        }
        UnityFaceManager().release();
    }

    /**
     * In remote mode the peer performs the init. Locally, the guarded private init runs instead.
     */
    public void initFaceControlRemote() {
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("initFaceControlRemote");
        } else {
            initFaceControl();
        }
    }

    public void initFaceControl(Context context, String callerId, ServiceConnectListener listener) {
        // The call above has no effect on its own. Init always goes through the shared singleton.
        UnityFaceManager();
        UnityFaceManager.getInstance().init(context, callerId, listener);
    }

    /**
     * This returns the process-wide singleton, so every instance drives the same face manager.
     */
    public UnityFaceManager UnityFaceManager() {
        return UnityFaceManager.getInstance();
    }

    public void setVoiceListenUnityStatus(int VoiceListenStatus) {
        Log.d("xxx_NuwaAPIAgent", "setVoiceListenUnityStatus :  VoiceListenStatus:" + VoiceListenStatus);
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("setVoiceListenUnityStatus", String.valueOf(VoiceListenStatus));
        } else {
            UnityFaceManager().setVoiceListenUnityStatus(VoiceListenStatus);
        }
    }

    public void playTTSmotion(String speakString, String motionName, String AssetBundleString, int emotionType, int motionMode, int delayMills, IonCompleteListener completeListener) {
        Log.d("xxx_NuwaAPIAgent", "::playTTSmotion::  speakString : " + speakString + " motionName: " + motionName + " emotionType: " + emotionType + " motionMode : " + motionMode);
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("playTTSmotion", speakString, motionName, AssetBundleString, String.valueOf(emotionType), String.valueOf(motionMode), String.valueOf(delayMills));
        } else {
            UnityFaceManager().playTTSmotion(speakString, motionName, AssetBundleString, emotionType, motionMode, delayMills, completeListener);
        }
    }

    public void pauseTTSmotion() {
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("pauseTTSmotion");
        } else {
            UnityFaceManager().pauseTTSmotion();
        }
    }

    public void resumeTTSmotion() {
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("resumeTTSmotion");
        } else {
            UnityFaceManager().resumeTTSmotion();
        }
    }

    public void mouthEmotionOn(long mouthOnSpeed, int EmotionType) {
        Log.d("xxx_NuwaAPIAgent", "mouthEmotionOn :  EmotionType:" + EmotionType);
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("mouthEmotionOn", String.valueOf(mouthOnSpeed), String.valueOf(EmotionType));
        } else {
            UnityFaceManager().mouthEmotionOn(mouthOnSpeed, EmotionType);
        }
    }

    public void mouthOn(long mouthOnSpeed) {
        Log.d("xxx_NuwaAPIAgent", "mouthOn :  mouthOnSpeed:" + mouthOnSpeed);
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("mouthOn" , String.valueOf(mouthOnSpeed));
        } else {
            UnityFaceManager().mouthOn(mouthOnSpeed);
        }
    }

    public void mouthOff() {
        Log.d("xxx_NuwaAPIAgent", "mouthOff");
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("mouthOff");
        } else {
            UnityFaceManager().mouthOff();
        }
    }

    public void hideFace() {
        // hideFace, showFace and playMotion always act on the local face manager, whatever the
        // mode.
        Log.d("xxx_NuwaAPIAgent", "::hideFace");
        UnityFaceManager().hideFace();
    }

    public void showFace() {
        Log.d("xxx_NuwaAPIAgent", "::showFace");
        UnityFaceManager().showFace();
    }

    public void playMotion(String mMotionName, IonCompleteListener completeListener) {
        Log.d("xxx_NuwaAPIAgent", "::showFace");
        UnityFaceManager().playMotion(mMotionName, completeListener);
    }

    @Deprecated
    public void playUnityFace(String animation) {
        Log.d("xxx_NuwaAPIAgent", "::playUnityFace::  animation :" + animation);
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("playUnityFace", animation);
        } else {
            UnityFaceManager().playUnityFace(animation);
        }
    }

    public void playFaceAnimation(String animation) {
        Log.d("xxx_NuwaAPIAgent", "::playFaceAnimation::  animation :" + animation);
        if (mNuwaSdkType == 1) {
            /* Remote call API using Connection Manager */
            sendByCM("playUnityFace", animation);
        } else {
            UnityFaceManager().playUnityFace(animation);
        }
    }

    public void playFaceAnimation(int id) {
        // This has no remote branch and always uses the local face manager, even when mNuwaSdkType
        // is 1.
        Log.d("xxx_NuwaAPIAgent", "::playFaceAnimation::  id :" + id);
        UnityFaceManager().playUnityFace(id);
    }

    /* Start API for voice evaluator*/
    public void setEvaluateParam(String key, String params) {
        Log.d("xxx_NuwaAPIAgent", "::VoiceEvaluate::  setEvaluateParam :" + key + "," + params);
        // The voice evaluator only exists in remote mode. Locally, the call only logs an error and
        // does nothing.
        if (mNuwaSdkType == 1) {
            sendVoiceCmdByCM("setEvaluateParam", key, params);
        } else {
            Log.e("xxx_NuwaAPIAgent", "NOT SUPPORT ::VoiceEvaluate::  setEvaluateParam SDK_TYPE_ROBOT");
        }
    }

    public void startEvaluator(String content, VoiceEvaluateListener evaluateListener) {
        Log.d("xxx_NuwaAPIAgent", "::VoiceEvaluate::  startEvaluator :" + content);
        if (mNuwaSdkType == 1) {
            // evaluateListener is not stored. Results reach whatever mVoiceEvaluateListener
            // already holds.
            sendVoiceCmdByCM("startEvaluator", content);
        } else {
            Log.e("xxx_NuwaAPIAgent", "NOT SUPPORT ::VoiceEvaluate::  startEvaluator SDK_TYPE_ROBOT");
        }
    }

    public void stopEvaluator() {
        Log.d("xxx_NuwaAPIAgent", "::VoiceEvaluate::  stopEvaluator :");
        if (mNuwaSdkType == 1) {
            sendVoiceCmdByCM("stopEvaluator");
        } else {
            Log.e("xxx_NuwaAPIAgent", "NOT SUPPORT ::VoiceEvaluate::  stopEvaluator SDK_TYPE_ROBOT");
        }
    }

    private void onRecordStart() {
        // When no listener is registered, the evaluator event is silently dropped. The same
        // applies to the three methods below.
        if (mVoiceEvaluateListener != null) {
            mVoiceEvaluateListener.onRecordStart();
        }
    }

    private void onRecordEnd() {
        if (mVoiceEvaluateListener != null) {
            mVoiceEvaluateListener.onRecordEnd();
        }
    }

    private void onResult(float resultCode) {
        if (mVoiceEvaluateListener != null) {
            mVoiceEvaluateListener.onResult(resultCode);
        }
    }

    private void onError(String errorMsg) {
        if (mVoiceEvaluateListener != null) {
            mVoiceEvaluateListener.onError(errorMsg);
        }
    }

    private void handleRemoteCallback(Message m) {
        String action = m.getStringParam("action");
        // This switches on a String, so a message without an "action" param throws
        // NullPointerException. Unknown actions are only logged.
        switch (action) {
            case "VOICE_CALLBACK":
                handleRemoteVoiceCallback(m);
                break;
            case "VOICE_EVALUATE_CALLBACK":
                handleRemoteVoiceEvaluateCallback(m);
                break;
            case "ROBOT_CALLBACK":
                handleRemoteRobotCallback(m);
                break;
            default:
                Log.e("xxx_NuwaAPIAgent", "handleRemoteCallback un-implement action : " + m.getContent());
                break;
        }
    }

    private void handleRemoteVoiceEvaluateCallback(Message m) {
        String api = m.getStringParam("api");
        // Unknown api names fall through without a default and are silently ignored.
        switch (api) {
            case "onRecordStart": /* Recording started */
                onRecordStart();
                break;
            case "onRecordEnd": /* Recording ended */
                onRecordEnd();
                break;
            case "onResult": /* Evaluation result */
                String resultCode = m.getStringParam("resultCode");
                // resultCode arrives as a string and is parsed here. A non-numeric value throws
                // NumberFormatException.
                onResult(Float.valueOf(resultCode));
                break;
            case "onError": /* Evaluation error */
                String errorMsg = m.getStringParam("error");
                onError(errorMsg);
                break;
        }
    }

    private void handleRemoteRobotCallback(Message m) {
        String api = m.getStringParam("api");
        switch (api) {
            case "onWikiServiceStart":
                // The motion list request goes out before listeners are told the service started.
                requestMoitonList();
                onWikiServiceStart();
                break;
            case "onWikiServiceStop":
                onWikiServiceStop();
                break;
            case "onWikiServiceCrash":
                handleServiceCrash();
                break;
            case "onWikiServiceRecovery":
                handleServiceRcovery();
                break;
            // The lock event is accepted but deliberately has no effect.
            case "onWikiServiceLock":
                break;

            //****** Start Wiki Motion listener ******
            case "onStartOfMotionPlay":
                onStartOfMotionPlay(m.getStringParam("motion"));
                break;
            case "onPauseOfMotionPlay":
                onPauseOfMotionPlay(m.getStringParam("motion"));
                break;
            case "onStopOfMotionPlay":
                onStopOfMotionPlay(m.getStringParam("motion"));
                break;
            case "onCompleteOfMotionPlay":
                onCompleteOfMotionPlay(m.getStringParam("motion"));
                break;
            case "onPlayBackOfMotionPlay":
                onPlayBackOfMotionPlay(m.getStringParam("motion"));
                break;
            case "onErrorOfMotionPlay":
                final int errorCode = m.getIntParam("errorcode");
                onErrorOfMotionPlay(errorCode);
                break;
            case "onPrepareMotion":
                final boolean isError = m.getBooleanParam("isError");
                final String isError_motion = m.getStringParam("motion");
                String duration = m.getStringParam("duration");
                // duration arrives as a string. It is parsed to the estimated time in the same
                // units the sender used.
                float estimatedTime = Float.valueOf(duration);
                onPrepareMotion(isError, isError_motion, estimatedTime);
                break;
            case "onCameraOfMotionPlay":
                onCameraOfMotionPlay(m.getStringParam("motion"), m.getStringParam("value"));
                break;

            /** Touch START **/
            case "onTouchEvent":
                // Only the touch event is guarded. A bad param is logged here instead of
                // propagating, while the other cases let exceptions escape.
                try {
                    final int touch_part = m.getIntParam("type");
                    final int touch_status = m.getIntParam("touch");
                    onTouchEvent(touch_part, touch_status);
                    // Listeners get the raw event first, and touchDetector runs after them with
                    // the same values.
                    touchDetector(touch_part, touch_status);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("xxx_NuwaAPIAgent", e.getMessage());
                }
                break;
            case "onPIREvent":
                final int touch_value = m.getIntParam("type");
                onPIREvent(touch_value);
                break;
            case "onTap":
                int onTap0 = m.getIntParam("type");
                Log.d("xxx_touch", "onTap:" + onTap0);
                // The Ex listener is notified before mRobotEventListener0. Either may be null.
                if (mRobotEventListenerEx != null) {
                    mRobotEventListenerEx.onTap(onTap0);
                }
                if (mRobotEventListener0 != null) {
                    mRobotEventListener0.onTap(onTap0);
                }
                break;
            case "onLongPress":
                int onLongPress0 = m.getIntParam("type");
                Log.d("xxx_touch", "onLongPress:" + onLongPress0);
                // The order is the same as for onTap: the Ex listener first, then
                // mRobotEventListener0.
                if (mRobotEventListenerEx != null) {
                    mRobotEventListenerEx.onLongPress(onLongPress0);
                }
                if (mRobotEventListener0 != null) {
                    mRobotEventListener0.onLongPress(onLongPress0);
                }
                break;
            /** Touch END **/
            case "onWindowSurfaceReady":
                onWindowChange(true);
                break;
            case "onWindowSurfaceDestroy":
                onWindowChange(false);
                break;
            case "onTouchEyes": // Touch Eyes Ear event
                int touch_EyeEar = m.getIntParam("eyeLR") ;
                int value_Touch = m.getIntParam("type");
                onTouchEyes(touch_EyeEar, value_Touch);
                break;
            case "onRawTouch": // Raw Touch event
                int action_RawTouch = m.getIntParam("type");
                int x_RawTouch = m.getIntParam("x");
                int y_RawTouch = m.getIntParam("y");
                onRawTouch(action_RawTouch, x_RawTouch, y_RawTouch);
                break;
            case "onFaceSpeaker": // When voice comes
                String direction_String = m.getStringParam("direction");
                // direction is sent as a string and parsed to a float before dispatch.
                float direction_float = Float.valueOf(direction_String);
                onFaceSpeaker(direction_float);
                break;
            case "onActionEvent": // onActionEvent
                int action = m.getIntParam("action");
                int status = m.getIntParam("statuscode");
                onActionEvent(action, status);
                break;
            case "onDropSensorEvent":
                int status_drop = m.getIntParam("value");
                onDropSensorEvent(status_drop);
                break;
            case "onMotorErrorEvent":
                int id_MotorErrorEvent = m.getIntParam("id");
                int statuscode_MotorErrorEvent = m.getIntParam("statuscode");
                onMotorErrorEvent(id_MotorErrorEvent, statuscode_MotorErrorEvent);
                break;
            // onGetCameraPose falls through to default, so it is logged as unsupported like any
            // unknown api.
            case "onGetCameraPose":
            default:
                Log.e("xxx_NuwaAPIAgent", "not support API : " + api);
                return;
        }
    }
}
