/*
 * A function action that sends one listen parameter, as a key and string value for a given listen
 * type, to the robot API when it is called. If any of the three constructor arguments is null, the
 * call does nothing.
 */
package com.braririo.lib.action.act.voice;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.other.FunctionAction;
import com.braririo.service.agent.VoiceEventListener;

public class SetListenParamAction extends FunctionAction {
    /**
     * Key names meant for the key argument; the value is always passed as a string, unconverted.
     */
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String ASR_THRESHOLD = "asr_threshold";
    public static final String NET_TIMEOUT = "timeout";
    public static final String MIXED_TIMEOUT = "mixed_timeout";

    private VoiceEventListener.ListenType mListenType = null;
    private String mKey = null;
    private String mValue = null;

    public SetListenParamAction(VoiceEventListener.ListenType listenType, String key, String value) {
        super();
        mListenType = listenType;
        mKey = key;
        mValue = value;
    }

    @Override
    public void callFunction() {
        if (mListenType != null && mKey != null && mValue != null){
            ApiManager.getInstance().getNuwaRobotAPI().setListenParameter(mListenType,mKey,mValue);
        }
    }
}
