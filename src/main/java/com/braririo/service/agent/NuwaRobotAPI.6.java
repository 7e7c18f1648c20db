package com.braririo.service.agent;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import java.util.concurrent.CountDownLatch;

public final class NuwaRobotAPI extends BaseAgent {

    //
    // receive/send message to kiwi Service via aidl api
    Handler mSendAIDLHandler;
    HandlerThread mReceiveAIDLWorker;

    /**
     * A value of 1 routes the supported commands through sendByCM. Any other value sends the
     * string-array form through send2Svr.
     */
    private static int mNuwaSdkType = 0;

    public void lockWheel() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("lockWheel");
                } else {
                    // The third field is sent as an empty string.
                    send2Svr(new String[]{"robot", "wheel_lock", ""}, 1);
                }
            }
        });
    }

    public void unlockWheel() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("unlockWheel");
                } else {
                    send2Svr(new String[]{"robot", "wheel_unlock", ""}, 1);
                }
            }
        });
    }

    public void createGrammar(String key, String define){
        // Delegates unchanged to createCrammer.
        createCrammer(key, define);
    }

    public void createCrammer(final String key, final String define) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("createCrammer", key, define);
                } else {
                    send2Svr(new String[]{"grammar", "grammar_add", key, define}, 1);
                }
            }
        });
    }

    /**
     * Creates a grammar in the hotword set
     * @param key
     * @param define full sentences
     */
    public void createCrammer2hotword(final String key, final String define) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("createCrammer2hotword", key, define);
                } else {
                    send2Svr(new String[]{"grammar", "grammar_add_in_hotword", key, define}, 1);
                }
            }
        });
    }

    /**
     * Build a navigation map
     * @param map_name
     */
    public void buildRouteMap(String map_name) {
        // Copying here means a null name throws NullPointerException in the caller, before
        // anything is posted.
        final String def2 = new String(map_name);
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"kiwi_slam_cmd", "kiwi_slam_add_route_map", def2}, 1);
            }
        });
    }

    /**
     * Add landmark which is for robot go to
     * @param landmark
     */

    public void addLandMark(String landmark) {
        final String def2 = new String(landmark);
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"kiwi_slam_cmd", "kiwi_slam_add_landmark", def2}, 1);
            }
        });
    }

    /**
     * Robot goes to the landmark
     * @param landmark
     */
    public void goLandMarkPlace(String landmark) {
        // Not copied, so a null landmark is only passed along later on the send thread.
        final String lk = landmark;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"kiwi_slam_cmd", "kiwi_slam_goto_landmark", lk}, 1);
            }
        });
    }

    void syncTalkAsync(String key, String content) {
        final String pmt = key;
        final String ctt = content;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"kiwi_sync_cmd", pmt, ctt}, 1);
            }
        });
    }

    // Stops the robot's current action
    public void stopRobotAction() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "robot_stop_action"}, 1);
            }
        });
    }

    /**
     * Reset the motion
     */
    public void motionReset() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("motionReset");
                } else {
                    send2Svr(new String[]{"motion", "motion_reset"}, 1);
                }
            }
        });
    }

    /**
     * [motion service] Ignore a specific motor
     * @param motor_value Motor number
     */
    public void addIgnoreMotor(final int motor_value) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The motor number is sent as its decimal string.
                send2Svr(new String[]{"motion", "motion_motor_ignore", String.valueOf(motor_value)}, 1);
            }
        });
    }

    /**
     * [motion service] Set prepare face for the posture operation
     * @param face_value
     */
    public void setPrepareFace(final int face_value) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_set_prepare_face", String.valueOf(face_value)}, 1);
            }
        });
    }

    /**
     * [motion service] get prepare face for the posture operation
     * @return value of prepare face number
     */
    public int getPrepareFace() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_prepare_face"}, 1);
        // A reply that is not a decimal integer makes this throw NumberFormatException.
        return Integer.valueOf(ret);
    }

    /**
     * [motion service] Clear all of ignored motors
     */
    public void clearIgnoreMotor() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_motor_reset"}, 1);
            }
        });
    }

    // Move robot forward or backward at the given speed, 0 for stop wheel move
    public void move(final float direction_speed) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("move", String.valueOf(direction_speed));
                } else {
                    send2Svr(new String[]{"control_kiwi", "robot_move_control", String.valueOf(direction_speed)}, 1);
                }
            }
        });
    }

    // Turn robot at the given angle speed, 0 for stop wheel turn
    public void turn(final float angle_speed) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("turn", String.valueOf(angle_speed));
                } else {
                    send2Svr(new String[]{"control_kiwi", "robot_turn_control", String.valueOf(angle_speed)}, 1);
                }
            }
        });
    }

    /**
     * The ordinals are used as Message.what codes for mMoveHandler, so reordering the constants
     * changes what each message means.
     */
    enum MOVE {
        STOP,
        FORWARD,
        BACKWARD,
        STOP_TURN,
        TURN_RIGHT,
        TURN_LEFT,
    }

    float mSpeedValue = 0.f;
    MyValueAnimator mAnimSpeed;
    MOVE mMoveState = MOVE.STOP;
    MOVE mTurnState = MOVE.STOP_TURN;

    MyMoveHandler mMoveHandler;

    public float getSpeedValue() {
        return mSpeedValue;
    }

    public void forwardInAcceleration() {
        // Ramps from 0.01 to 0.3 over 2000 ms without blocking. Backward uses the negated values.
        moveInSpeed(2000, 0.01f, 0.3f, MOVE.FORWARD, false);
    }

    public void backInAcceleration() {
        moveInSpeed(2000, -0.01f, -0.3f, MOVE.BACKWARD, false);
    }

    public void stopInAcceleration(boolean acceleration) {
        // Defaults the end state to STOP.
        stopInAcceleration(acceleration, MOVE.STOP);
    }

    public void resetMoveEx() {
        Log.d("ooxx", "resetMoveEx");
        // Only local state is cleared here. No move command is sent to the robot.
        _cancelMove();
        mMoveState = MOVE.STOP;
        mSpeedValue = 0.f;
    }

    public void forwardInAccelerationEx() {
        Log.d("ooxx", "forwardInAccelerationEx");
        if (mMoveState == MOVE.FORWARD)
            return;

        // While another move is active, it is cancelled and a STOP message is queued ahead of
        // FORWARD. The handler then processes them in that order.
        if (mMoveState != MOVE.STOP) {
            _cancelMove();
            android.os.Message msg = android.os.Message.obtain();
            msg.what = MOVE.STOP.ordinal();
            mMoveHandler.sendMessage(msg);
        }

        {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = MOVE.FORWARD.ordinal();
            mMoveHandler.sendMessage(msg);
        }
    }

    public void backInAccelerationEx() {
        Log.d("ooxx", "backInAccelerationEx");
        if (mMoveState == MOVE.BACKWARD)
            return;

        if (mMoveState != MOVE.STOP) {
            _cancelMove();
            android.os.Message msg = android.os.Message.obtain();
            msg.what = MOVE.STOP.ordinal();
            mMoveHandler.sendMessage(msg);
        }

        {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = MOVE.BACKWARD.ordinal();
            mMoveHandler.sendMessage(msg);
        }
    }

    public void turnLeftEx() {
        // Repeated calls in the same turn state send nothing. A later speed change does not update
        // the turn rate until the state changes.
        if (mTurnState == MOVE.TURN_LEFT)
            return;
        mTurnState = MOVE.TURN_LEFT;

        Log.d("ooxx", "    <<<<<<<<<<<<<<<");
        // The turn rate gets smaller as the forward speed grows. For example, |speed| 0.3 gives
        // 10, 0.12 gives 25, and 0 gives 28. The bounds are strict, so exactly 0.25 falls into the
        // 15 band.
        if (Math.abs(mSpeedValue) > 0.25f)
            turn(10.0f);
        else if (Math.abs(mSpeedValue) > 0.2f)
            turn(15.0f);
        else if (Math.abs(mSpeedValue) > 0.15f)
            turn(20.0f);
        else if (Math.abs(mSpeedValue) > 0.1f)
            turn(25.0f);
        else
            turn(28.0f);
    }
    public void turnRightEx() {
        if (mTurnState == MOVE.TURN_RIGHT)
            return;
        mTurnState = MOVE.TURN_RIGHT;

        Log.d("ooxx", "    >>>>>>>>>>>>>>>");
        // Same bands as turnLeftEx, with negated rates for the opposite direction.
        if (Math.abs(mSpeedValue) > 0.25f)
            turn(-10.0f);
        else if (Math.abs(mSpeedValue) > 0.2f)
            turn(-15.0f);
        else if (Math.abs(mSpeedValue) > 0.15f)
            turn(-20.0f);
        else if (Math.abs(mSpeedValue) > 0.1f)
            turn(-25.0f);
        else
            turn(-28.0f);
    }

    public void stopTurnEx() {
        if (mTurnState == MOVE.STOP_TURN)
            return;
        mTurnState = MOVE.STOP_TURN;

        Log.d("ooxx", "    ---------------");
        turn(0);
    }

    // Cancels the running speed animation on the send thread and waits for it
    private void _cancelMove() {
        // Blocks the caller until the send thread has run the cancel. The animator is started on
        // that thread, so it is also cancelled there. With no animator yet, it returns at once and
        // nothing is posted.
        final CountDownLatch cd = new CountDownLatch(1);
        if (mAnimSpeed != null) {
            mSendAIDLHandler.post(new Runnable() {
                public void run() {
                    mAnimSpeed.cancel();
                    cd.countDown();
                }
            });
            try {
                cd.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopInAccelerationEx() {
        // Drops any queued FORWARD or BACKWARD message so it cannot run after this stop.
        mMoveHandler.removeCallbacksAndMessages(null);
        if (mMoveState != MOVE.STOP) {
            // Set before cancelling, so a repeated call finds STOP and does nothing more.
            mMoveState = MOVE.STOP;

            _cancelMove();

            android.os.Message msg = android.os.Message.obtain();
            msg.what = MOVE.STOP.ordinal();
            mMoveHandler.sendMessage(msg);
        }
    }

    public void stopInAccelerationExSync() {
        // Cancelling first makes the stop ramp start from the speed where the previous animation
        // left off.
        _cancelMove();
        _stopInAccelerationExSync();
    }

    private void _stopInAccelerationExSync() {
        Log.d("ooxx", "+_stopInAccelerationExSync " + mSpeedValue);

        // Already stopped, so no ramp is created and the call returns without blocking.
        if (mSpeedValue == 0.0f) {
            Log.d("ooxx", "-_stopInAccelerationExSync");
            return;
        }

        // Kept local rather than in mAnimSpeed, so _cancelMove and stopInAcceleration cannot reach
        // it. It ramps from the current speed to 0 over 2200 ms and blocks the caller until the
        // end.
        final MyValueAnimator anim = new MyValueAnimator(MOVE.STOP, true);
        anim.setFloatValues(mSpeedValue, 0.0f);
        anim.setDuration(2200);
        anim.setRepeatCount(0);
        anim.setInterpolator(new DecelerateInterpolator(1.5f));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (mSpeedValue != value) {
                    mSpeedValue = value;
                    move(mSpeedValue);
                }

                int len = Math.abs((int) (value * 100));
                String mom = ".";
                for (; len > 0; --len)
                    mom += "?";
                Log.d("ooxx", mom);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                anim.free();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        mSendAIDLHandler.post(new Runnable() {
            public void run() {
                anim.start();
            }
        });
        try {
            anim.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d("ooxx", "-_stopInAccelerationExSync");
    }

    public void stopInAcceleration(final boolean acceleration, final MOVE state) {
        Log.d("ooxx", "stopInAcceleration:" + mSpeedValue);
        // A stop ramp is already running, so a second stop is ignored rather than restarting the
        // deceleration from a partly reduced speed.
        if (mAnimSpeed != null && mAnimSpeed._state == MOVE.STOP) {
            Log.d("ooxx", "T ignore:"+mAnimSpeed._state);
            return;
        }

        // Cleared before the cancel is posted, so updates from the running ramp stop sending
        // move() right away.
        bMoving = false;

        mSendAIDLHandler.post(new Runnable() {
            public void run() {
                // If no ramp was ever started, nothing is sent, not even a zero speed.
                if (mAnimSpeed != null) {
                    mAnimSpeed.cancel();

                    if (!acceleration) {
                        mSpeedValue = 0.f;
                        move(mSpeedValue);
                    } else {
                        // This runs on the send thread, so the new ramp's start is queued behind
                        // this runnable. It eases from the current speed to 0 over 2000 ms, for
                        // example from 0.3 down to 0, using the decelerate curve. A null state is
                        // treated as STOP.
                        moveInSpeed(2000, mSpeedValue, 0.f, state == null? MOVE.STOP : state, false);
                    }
                }
            }
        });
    }

    public void moveInSpeed(long duration, float speed_1, float speed_2, final MOVE state, boolean sync) {
        Log.d("ooxx", "moveInSpeed:" + state);

        if (mAnimSpeed != null && mAnimSpeed.isRunning()) {
            Log.d("ooxx", mAnimSpeed.isStarted() + ":" + mAnimSpeed.isRunning() + " !!!!!!");
            mAnimSpeed.cancel();
        }

        bMoving = true;

        mAnimSpeed = new MyValueAnimator(state, sync);
        mAnimSpeed.setFloatValues(speed_1, speed_2);
        mAnimSpeed.setDuration(duration);
        mAnimSpeed.setRepeatCount(0);

        // accelerate when speeding up, decelerate when slowing down
        if (Math.abs(speed_2) > Math.abs(speed_1))
            mAnimSpeed.setInterpolator(new AccelerateInterpolator(1.1f));
        else
            mAnimSpeed.setInterpolator(new DecelerateInterpolator(1.5f));

        mAnimSpeed.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                if (mSpeedValue != value) {
                    mSpeedValue = value;

                    // The speed value keeps tracking the animation even after a stop, but commands
                    // are sent only while bMoving is true.
                    if (bMoving)
                        move(mSpeedValue);
                }

                // Log bar length is |speed| × 100, so a speed of 0.3 prints a dot and about 30
                // marks.
                int len = Math.abs((int)(value * 100));
                String mom = ".";
                for (; len > 0; --len)
                    mom += "?";
                Log.d("ooxx", mom);
            }
        });

        mAnimSpeed.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d("ooxx", "onAnimationStart >> " + mAnimSpeed._state);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("ooxx", "onAnimationEnd >> " + mAnimSpeed._state);
                mAnimSpeed.free();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d("ooxx", "onAnimationCancel >> " + mAnimSpeed._state);
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.d("ooxx", "onAnimationRepeat");
            }
        });

        // ValueAnimator needs a Looper thread to run. Starting it on the send handler's thread
        // also orders the ramp after any commands already queued there.
        mSendAIDLHandler.post(new Runnable() {
            public void run() {
                mAnimSpeed.start();
            }
        });
        try {
            mAnimSpeed.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    boolean bMoving;

    // Value animator that can block the caller until the animation ends when sync is set
    class MyValueAnimator extends ValueAnimator {
        public MOVE _state;
        public boolean _sync;
        /**
         * Released only by free(), which the end listeners call. Cancelling a started animator
         * also delivers onAnimationEnd, so a waiting caller is released on cancel as well as on
         * normal completion.
         */
        final CountDownLatch syncLatch = new CountDownLatch(1);

        public MyValueAnimator(MOVE state, boolean sync) {
            super();
            _sync = sync;
            _state = state;
        }

        /**
         * Blocks only when sync was set. All shown callers of moveInSpeed pass false, so only
         * _stopInAccelerationExSync really waits here.
         */
        public void await() throws InterruptedException {
            if (_sync)
                syncLatch.await();
        }

        public void free() {
            if (_sync)
                syncLatch.countDown();
        }
    }

    /**
     * Compares thread ids to detect a call made on the receive worker itself.
     */
    boolean inAIDL_receiveThread() {
        if (Thread.currentThread().getId() == mReceiveAIDLWorker.getId()) {
            Log.d("xxx_NuwaAPIAgent", "Warrning!!! Call API in AIDL receive thread!!!!");
            Log.d("xxx_NuwaAPIAgent", "Warrning!!! Call API in AIDL receive thread!!!!");
            Log.d("xxx_NuwaAPIAgent", "Warrning!!! Call API in AIDL receive thread!!!!");
            return true;
        }
        return false;
    }

    public boolean getSurfaceState() {
        // Returns false without asking when the service is not ready.
        if (!isKiWiServiceReady()) {
            return false;
        }
        // On the receive thread the direct sync command is used instead of syncTalk. A reply of
        // "1" means true, and anything else means false.
        if (inAIDL_receiveThread()) {
            // sync API in AIDL receive thread
            String message = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "aidl_sync_cmd_get_surface_state"}, 1);
            return message.equals("1") ? true : false;
        } else {
            return syncTalk("sync_type_surface_state", "surface_state").equals("1") ? true : false;
        }
    }

    public String getDirection() {
        String message = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "test_aidl_sync"}, 1);

        return message;
    }

    public float getDirectionOfDOA(){
        String message = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "get_doa_direction"}, 1);
        // A reply that does not parse as a float throws here in the caller's thread.
        return Float.valueOf(message);
    }

    /**
     * [audio service] Turn robot to the DOA direction
     * @param degree Turning angle
     */
    public void turnToDOA(final float degree) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "doa_turn_to", String.valueOf(degree)}, 1);
            }
        });
    }

    public void setRobotCurrentPositon(){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "kiwi_set_current_position"}, 1);
            }
        });
    }

    public void robotBackToPosition(){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "kiwi_back_to_position"}, 1);
            }
        });
    }

    public void resetAudioParameter(){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"audioG2", "audio_reset_parameter"}, 1);
            }
        });
    }

    public void setListenParameter(final VoiceEventListener.ListenType listenType, final String key, final String value) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // name() is evaluated on the send thread, so a null listenType fails there rather
                // than in the caller.
                send2Svr(new String[]{"audioG2", "audio_setup_listen_parameter", listenType.name(), key, value}, 1);
            }
        });
    }

    public void setSpeakParameter(final VoiceEventListener.SpeakType speakType, final String key, final String value) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // name() is evaluated on the send thread, so a null speakType fails there rather
                // than in the caller.
                send2Svr(new String[]{"audioG2", "audio_setup_speak_parameter", speakType.name(), key, value}, 1);
            }
        });
    }

    public void setDropSensorState(final int dropSensorState) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "robot_set_drop_sensor_type", String.valueOf(dropSensorState)}, 1);
            }
        });
    }

    public int getDropSensorState() {
        String message = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "aidl_sync_get_drop_sensor_state"}, 1);
        // Parsed as a decimal integer, so a non-numeric reply throws NumberFormatException.
        return Integer.valueOf(message);
    }

    public int getDropSensorOfNumber() {
        String message = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "sensor_drop_get_the amount"}, 1);
        // Parsed as a decimal integer, like getDropSensorState.
        return Integer.valueOf(message);
    }

    /**
     * Turn on the system led
     */
    public void enableSystemLED() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("enableSystemLED");
                } else {
                    send2Svr(new String[]{"robot", "led_enable_system_led", "1"}, 1);
                }
            }
        });
    }

    /**
     * Turn off the system led
     */
    public void disableSystemLED() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNuwaSdkType == 1) {
                    sendByCM("disableSystemLED");
                } else {
                    // Sends the same "1" argument as enableSystemLED. Only the command name
                    // differs.
                    send2Svr(new String[]{"robot", "led_disable_system_led", "1"}, 1);
                }
            }
        });
    }
}
