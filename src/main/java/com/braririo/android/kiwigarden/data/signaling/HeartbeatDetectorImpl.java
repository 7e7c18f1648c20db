/*
 * Implements the heartbeat contract, though its start, stop and verify methods only log, and
 * isDetecting reports false. The remaining parts are a JSON parser for a peer heartbeat, a
 * tolerance timer that calls onDisconnectChannel every 5000 ms until it is reset, a reset path
 * that reports reconnect and restarts that timer, and release, which disposes both timers and
 * drops all references.
 */
package com.braririo.android.kiwigarden.data.signaling;

import android.support.annotation.NonNull;

import com.braririo.android.kiwigarden.videocall.Peer;
import com.braririo.lib.util.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatDetectorImpl implements HeartbeatDetector {
    private static final int SAMPLING_PERIOD = 1000; // unit is ms
    /**
     * Five sampling periods, 5 x 1000 = 5000 ms without a reset before a disconnect is reported.
     */
    private static final int TOLERANCE_PERIOD = SAMPLING_PERIOD * 5;

    private static final HeartbeatGenerator DEFAULT_HEARTBEAT_GENERATOR = new DefaultHeartbeatGenerator();

    private boolean mIsDetecting = false;
    String mHeartbeat;
    SignalingApi mSignalingApi;

    private HeartbeatDetector.Callback mCallback;
    private String mPeerHeartbeat;
    private Disposable mDetectionDisposable;
    /**
     * volatile so a timer replaced by onReconnectChannel is visible to a thread that later calls
     * release.
     */
    private volatile Disposable mTolerationDisposable;
    private HeartbeatGenerator mGenerator;

    public HeartbeatDetectorImpl(@NonNull SignalingApi api, @NonNull Callback callback) {
        this.mSignalingApi = api;
        this.mCallback = callback;
        mGenerator = DEFAULT_HEARTBEAT_GENERATOR;
    }

    @Override
    public void startDetect(@NonNull final Peer caller) {
        Logger.v("Heartbeat not enabled");
    }

    @Override
    public void stopDetect() {
        Logger.v("Heartbeat not enabled");
    }

    @Override
    public boolean isDetecting() {
        Logger.v("Heartbeat not enabled");
        return false;
    }

    @Override
    public void verifyPeerHeartbeat(String msg) {
        Logger.v("Heartbeat not enabled");
    }

    /**
     * Returns the "robot_heartbeat" value; optString gives an empty string when the key is absent,
     * and null is returned only when the text is not valid JSON.
     */
    private String extractPeerHeartbeat(String heartbeat) {
        String extracted = null;
        Logger.v("Check received heartbeat: " + heartbeat);
        try {
            JSONObject jsonObject = new JSONObject(heartbeat);
            extracted = jsonObject.optString("robot_heartbeat");
        } catch (JSONException e) {
            Logger.e("Failed to parse peer heartbeat");
        }
        return extracted;
    }

    private void onReconnectChannel() {
        Logger.v("Reset backoff");
        // Disposing first keeps a single tolerance timer alive; otherwise the old one would keep
        // firing disconnects. This requires a timer to have been scheduled already, since the
        // field is dereferenced without a null check.
        mTolerationDisposable.dispose();
        mCallback.onReconnectChannel();
        mTolerationDisposable = scheduleToleranceBackoff();
    }

    private Disposable scheduleToleranceBackoff() {
        // Periodic rather than one-shot: the first run is 5000 ms after scheduling, and
        // onDisconnectChannel repeats every 5000 ms until the timer is disposed.
        return Schedulers.io().schedulePeriodicallyDirect(new Runnable() {
            @Override
            public void run() {
                Logger.e("Exceeds the heartbeat check tolerance!");
                mCallback.onDisconnectChannel();
            }
        }, TOLERANCE_PERIOD, TOLERANCE_PERIOD, TimeUnit.MILLISECONDS);
    }

    @Override
    public void release() {
        Logger.d("Release starts");
        if (mDetectionDisposable != null && !mDetectionDisposable.isDisposed()) {
            mDetectionDisposable.dispose();
            mDetectionDisposable = null;
        }
        if (mTolerationDisposable != null && !mTolerationDisposable.isDisposed()) {
            mTolerationDisposable.dispose();
            mTolerationDisposable = null;
        }
        // After these are cleared the detector cannot report callbacks again; HeartbeatSender
        // checks mSignalingApi for null for this reason.
        mCallback = null;
        mGenerator = null;
        mSignalingApi = null;
        Logger.d("Release ends");
    }

    @Override
    public void setHeartbeatMessageGenerator(@NonNull HeartbeatGenerator generator) {
        mGenerator = generator;
    }

    private static class DefaultHeartbeatGenerator implements HeartbeatGenerator {

        /**
         * Ignores params and builds {"phone_heartbeat": <random UUID>}, so each call yields a new
         * value; an empty string is returned if JSON building fails.
         */
        @Override
        public String generate(Object... params) {
            String msg = "";
            try {
                JSONObject jsonObject = new JSONObject();
                String heartbeat = UUID.randomUUID().toString();
                jsonObject.put("phone_heartbeat", heartbeat);
                msg = jsonObject.toString();
                Logger.v("msg=" + msg);
            } catch (JSONException e) {
            }
            return msg;
        }
    }
}
