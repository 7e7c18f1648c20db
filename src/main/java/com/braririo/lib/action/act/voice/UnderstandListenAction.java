/*
 * Runs one recognition listen and gives the raw JSON result to an UnderstandReaction, which
 * chooses the next action. If the reaction is null or returns null, or recognition fails, the
 * default action follows. Stop and pause stop the recognizer, and start and resume both listen
 * again through initReadyStartListen, with startListen choosing recognize mode.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.UnderstandReaction;
import com.braririo.utils.Debug;

/**
 * Enter listening mode.
 */
public class UnderstandListenAction extends ListenAction {
    protected static final String TAG = "UnderstandListenAction";
    /**
     * When null, every successful result continues with the default action.
     */
    protected UnderstandReaction mUnderstandReaction = null;
    protected Action mDefaultAction = null;

    /**
     *
     * @param understandReaction a reaction mapping that decide what the next action after understanding script
     * @param defaultAction the action that will be jumped to when the reaction mapping returns no next action
     *                      or on error
     */
    public UnderstandListenAction(UnderstandReaction understandReaction, Action defaultAction) {
        super();
        mUnderstandReaction = understandReaction;
        mDefaultAction = defaultAction;
    }

    @Override
    public boolean start(Handler handler, Bundle data) {
        if (!super.start(handler, data)) {
            return false;
        } else {
            // Listening begins through the inherited readiness step, and the startListen override
            // below selects recognize mode.
            initReadyStartListen();
            return true;
        }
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
        // Only the recognizer stops, and the listener stays registered, so resume can listen again
        // without registering twice.
        mNuwaVoiceManager.stopListen();
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume())
            return false;
        // Resume begins a new recognition rather than continuing the interrupted one.
        initReadyStartListen();

        return true;
    }

    @Override
    protected void startListen() {
        startRecognize();
    }

    /******** Event listener implements ********/
    @Override
    public void onSpeechRecognizeComplete(boolean isError, ResultType resultType,
                                          String jsonStr) {
        Debug.logD(TAG, "onSpeechRecognizeComplete:isError = " + isError + ", type = " + resultType + ", text = " + jsonStr);
        Bundle data = new Bundle();
        // The raw JSON goes into the "json" entry on both the success and the error path.
        data.putString("json", jsonStr);

        if (!isError) {
            Debug.getInstance().showToast(jsonStr);
            Action newAction = null;

            if (mUnderstandReaction != null)
                newAction = mUnderstandReaction.getReaction(jsonStr);

            if (newAction != null) {
                setNext(newAction);
            } else {
                // A null reaction result falls back to the default action, which is also used on
                // error.
                setNext(mDefaultAction);
            }
            onComplete(data);
        } else {
            setNext(mDefaultAction);
            onError(data);
        }
    }
}
