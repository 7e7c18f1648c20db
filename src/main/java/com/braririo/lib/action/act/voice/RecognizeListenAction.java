/*
 * Runs one speech-to-text listen and gives the recognized free text to a RecognizeReaction, which
 * chooses the next action. If the reaction is null or returns null, or recognition fails, the
 * default action follows instead. Stop and pause stop the recognizer, and start and resume both
 * begin listening through initReadyStartListen, with startListen choosing speech-to-text mode.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.RecognizeReaction;
import com.braririo.service.agent.VoiceResultJsonParser;
import com.braririo.utils.Debug;

/**
 * Enter listening mode.
 */
public class RecognizeListenAction extends ListenAction {
    protected static final String TAG = "RecognizeListenAction";
    /**
     * When null, every successful result continues with the default action.
     */
    protected RecognizeReaction mRecognizeReaction = null;
    protected Action mDefaultAction = null;

    public RecognizeListenAction(RecognizeReaction recognizeReaction, Action defaultAction) {
        super();
        mRecognizeReaction = recognizeReaction;
        mDefaultAction = defaultAction;
    }

    @Override
    public boolean start(Handler handler, Bundle data) {
        if (!super.start(handler, data)) {
            return false;
        } else {
            // Listening begins through the inherited readiness step, and the startListen override
            // below selects speech-to-text.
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
        mNuwaVoiceManager.stopListen();
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume())
            return false;
        // Resume starts a fresh listen rather than continuing the interrupted one.
        initReadyStartListen();
        return true;
    }

    @Override
    protected void startListen() {
        startSpeech2Text();
    }

    /******** Event listener implements ********/
    @Override
    public void onSpeech2TextComplete(boolean isError, String jsonStr) {
        // The text is parsed before the error check, so the "text" entry is added on both paths.
        String text = VoiceResultJsonParser.parseVoiceResult(jsonStr);
        Debug.logD(TAG, "onSpeech2TextComplete:isError = " + isError + ", text = " + text);
        Bundle data = new Bundle();
        data.putString("text", text);
        if (!isError) {
            Debug.getInstance().showToast(text);
            Action newAction = null;

            if (mRecognizeReaction != null)
                newAction = mRecognizeReaction.getReaction(text);

            if (newAction != null) {
                // The reaction's choice replaces the default only when it returns an action for
                // this text.
                setNext(newAction);
            } else {
                setNext(mDefaultAction);
            }
            onComplete(data);
        } else {
            setNext(mDefaultAction);
            onError(data);
        }
    }
}
