/*
 * Builds a voice command grammar from the keys of an action map, optionally merged with the
 * universal and button command sets, and asks the voice manager to create it. Once onGrammarState
 * reports success while the action is still running and not paused, the robot API starts
 * wake-up-to-command listening. onMixUnderstandComplete turns a local command result into text and
 * picks the next action from the map, then universal commands, then button commands, falling back
 * to the default. Errors set the default as next and report failure, and grammar and wake-up
 * errors also play a sound. Pause stops listening, and resume rebuilds the grammar through the
 * same onStart path used by start.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.SoundEffectPlayer;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.service.agent.VoiceResultJsonParser;
import com.braririo.utils.Debug;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Enter waiting state for listening for one shot of command. Then continue with
 * the next action.
 */
public class OneShotVoiceAction extends VoiceAction {
    private final static String TAG = "OneShotVoiceAction";
    /**
     * Next action used when the recognized text matches no command, and on every error path.
     */
    protected Action mDefaultAction = null;
    /**
     * Each key becomes one grammar slot and is matched exactly against the recognized text; a null
     * or empty map makes start and resume return false.
     */
    protected Map<String, Action> mActionMap;
    protected boolean mIsEnableUniversalInput = false;
    protected boolean mIsEnableButtonInput = false;

    public OneShotVoiceAction(Map<String, Action> actionMap, Action defaultAction) {
        super();
        setMap(actionMap).setDefault(defaultAction);
    }

    public OneShotVoiceAction setMap(Map<String, Action> actionMap) {
        mActionMap = actionMap;
        return this;
    }

    public OneShotVoiceAction setDefault(Action defaultAction) {
        mDefaultAction = defaultAction;
        return this;
    }

    /**
     * Read in onStart, when the grammar is built, and again when a result is matched, so changing
     * it mid-listen changes matching but not the grammar already created.
     */
    public OneShotVoiceAction enableUniversalInput(boolean enable) {
        mIsEnableUniversalInput = enable;
        return this;
    }

    public OneShotVoiceAction enableButtonlInput(boolean enable) {
        mIsEnableButtonInput = enable;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle data) {
        // The base start registers this action as a voice listener; if it refuses, nothing is
        // built or started.
        if (!super.start(handler, data)) {
            return false;
        }
        Debug.logD(TAG, "start()");
        return onStart();
    }

    /**
     * Shared by start and resume, so a resume recreates the whole grammar from the current map and
     * flags instead of reusing the old one.
     */
    private boolean onStart() {
        if (mActionMap == null || mActionMap.size() == 0)
            return false;

        // The default is preset as next before any result arrives; each result callback sets next
        // again.
        setNext(mDefaultAction);

        SimpleGrammarData grammar = new SimpleGrammarData("test");
        Set<String> actStringSet = mActionMap.keySet();
        Iterator<String> it = actStringSet.iterator();
        while (it.hasNext()) {
            String slot = it.next();
            grammar.addSlot(slot);
        }

        //merge universal command
        if (mIsEnableUniversalInput) {
            Set<String> univSet = UnivCmdManager.getInstance().getCmdSet();
            if (univSet != null) {
                Iterator<String> itUniv = univSet.iterator();
                while (itUniv.hasNext()) {
                    String slot = itUniv.next();
                    // Commands that duplicate an action-map key are skipped. Only action-map keys
                    // are filtered, not universal commands when the button set is merged.
                    if (!actStringSet.contains(slot))
                        grammar.addSlot(slot);
                }
            }
        }

        //merge button command
        if (mIsEnableButtonInput) {
            Set<String> btnSet = BtnCmdManager.getInstance().getCmdSet();
            if (btnSet != null) {
                Iterator<String> itUniv = btnSet.iterator();
                while (itUniv.hasNext()) {
                    String slot = itUniv.next();
                    if (!actStringSet.contains(slot))
                        grammar.addSlot(slot);
                }
            }
        }

        // The body is built only after every slot is added, so it covers the map keys and both
        // merged sets.
        grammar.updateBody();
        // Listening does not start here; it starts when onGrammarState reports success.
        createGrammar(grammar);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        // The base stop unregisters the listener first; this then stops the recognizer itself.
        mNuwaVoiceManager.stopListen();
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause())
            return false;
        // Pause only stops listening, while the listener stays registered (see VoiceAction.pause),
        // so resume can rebuild and listen again.
        mNuwaVoiceManager.stopListen();
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume())
            return false;
        return onStart();
    }

    @Override
    public void onGrammarState(boolean isError, String text) {
        Debug.logD(TAG, "onGrammarState.isError = " + isError);
        if (isError) {
            playErrorEffect();
            setNext(mDefaultAction);
            onError(null);
        } else {
            // The grammar result can arrive after a stop or pause, so wake-up-to-command starts
            // only while the action is still processing and not paused.
            if (isProcessing() && !isPause()) {
                ApiManager.getInstance().getNuwaRobotAPI().startWakeUpToCommand();
            }
        }
    }

    @Override
    public void onWakeup(boolean isError, String text, float score) {
        Debug.logD(TAG, "onWakeup.isError = " + isError);

        // The "score" entry carries the text argument; the float score is not passed on.
        Bundle data = new Bundle();
        data.putString("score", text);

        // A successful wake-up needs no handling here, and only a failure ends the action.
        if (isError) {
            playErrorEffect();
            mNuwaVoiceManager.stopListen();
            onError(data);
        }
    }

    @Override
    public void onMixUnderstandComplete(boolean isError, VoiceEventListener.ResultType resultType, String jsonStr) {
        Debug.logD(TAG, "onMixUnderstandComplete().isError = " + isError + ", type = " + resultType +
                "");
        Debug.logD(TAG, "onMixUnderstandComplete().json = " + jsonStr);

        Bundle data = new Bundle();
        data.putString("json", jsonStr);

        if (!isError) {
            Action newAction = null;
            String text = null;
            // Only LOCAL_COMMAND results are parsed. Any other type leaves text null, so the
            // default action becomes next.
            switch (resultType) {
                case LOCAL_COMMAND:
                    text = VoiceResultJsonParser.parseVoiceResult(jsonStr);
                    break;
                default:
                    break;
            }

            if (text != null) {
                Debug.getInstance().showToast(text);
                data.putString("text", text);
                // The action map has priority. If "stop" is both a map key and a universal
                // command, the map's action is chosen, and the managers are consulted only when
                // their flag is on.
                if (mActionMap.containsKey(text)) {
                    newAction = mActionMap.get(text);
                } else if (mIsEnableUniversalInput && UnivCmdManager.getInstance().containsCmd(text)) {
                    newAction = UnivCmdManager.getInstance().getAction(text);
                } else if (mIsEnableButtonInput && BtnCmdManager.getInstance().containsCmd(text)) {
                    newAction = BtnCmdManager.getInstance().getAction(text);
                }
            }

            if (newAction != null) {
                Debug.logD(TAG, "nextAction = " + newAction);
                setNext(newAction);
            } else {
                Debug.logD(TAG, "nextAction =  mDefaultAction");
                setNext(mDefaultAction);
            }
            // Next is set before onComplete, so the chain continues with the chosen action; data
            // holds "json" and, when parsed, "text".
            onComplete(data);
        } else {
            setNext(mDefaultAction);
            onError(data);
        }
    }

    protected void playErrorEffect() {
        SoundEffectPlayer.getInstance().playSound(SoundEffectPlayer.Sound.LISTEN_ERROR);
    }
}
