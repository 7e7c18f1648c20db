/*
 * Starts wake-up listening and ends the action when the wake-up result arrives, completing on
 * success and failing on error. The wake-up dialog is shown only on the first start. Resume
 * restarts wake-up without it, and stop and pause stop listening.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.utils.Debug;

/**
 * Start wake-up command recognization.
 */
public class WakeUpVoiceAction extends VoiceAction {
    private final static String TAG = "WakeUpVoiceAction";

    @Override
    public boolean start(Handler handler, Bundle data) {
        if (!super.start(handler, data)) {
            return false;
        }
        Debug.logD(TAG, "start()");
        // true shows the dialog; resume passes false.
        mNuwaVoiceManager.startWakeUp(true);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        mNuwaVoiceManager.stopListen();
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause())
            return false;
        mNuwaVoiceManager.stopListen();
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume())
            return false;
        mNuwaVoiceManager.startWakeUp(false);
        return true;
    }

    @Override
    public void onWakeup(boolean isError, String jsonStr, float score) {

        Bundle data = new Bundle();
        // The "score" entry carries the text argument; the float score is not passed on.
        data.putString("score", jsonStr);
        if (isError) {
            onError(data);
        } else {
            onComplete(data);
        }
    }
}
