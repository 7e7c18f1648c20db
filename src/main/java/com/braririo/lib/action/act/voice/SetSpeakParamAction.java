package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.service.agent.VoiceEventListener;

/**
 * Applies one speak parameter, keyed by the constants below, to the NORMAL speak type only. It
 * completes at once, with no speech callback to wait for.
 */
public class SetSpeakParamAction extends Action {

    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
    public static final String SPEED = "speed";

    private String mKey;
    private String mValue;

    public SetSpeakParamAction(String key, String value) {
        super();
        mKey = key;
        mValue = value;
    }

    /**
     * Start Action.
     * @param handler Callback to demand for start next Act.
     * @param data  Pass parameter to demand for next Action. Null is available for no parameter.
     * @return
     *      True: Start successfully, will call onComplete() or onError() on completion
     *      False: Cannot start, will not call onComplete() or onError() later.
     */
    @Override
    public boolean start(Handler handler, Bundle data) {
        if (!super.start(handler, data)) {
            return false;
        }
        ApiManager.getInstance().getNuwaRobotAPI().setSpeakParameter(VoiceEventListener.SpeakType.NORMAL,mKey,mValue);
        // Completes inside start, so the next action is requested before start returns true.
        onComplete(null);
        return true;
    }
}
