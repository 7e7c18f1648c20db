/*
 * Base for voice actions. It binds each action's lifetime to its registration with the shared
 * voice manager: start registers it as a listener, and stop, completion and error unregister it,
 * so only a running action gets voice events. Pause and resume keep the registration, and
 * subclasses stop or restart their own listening. Thin helpers pass grammar, wake-up, recognition
 * and TTS requests to the manager, and every listener callback has an empty default, so a subclass
 * overrides only the events it handles.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.NuwaVoiceManager;
import com.braririo.service.agent.SimpleBnfData;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventListener;

/**
 * Voice interaction Action.
 * Cannot be used solely, use its subclass.
 */
public abstract class VoiceAction extends Action implements VoiceEventListener {
    /**
     * One manager shared by all voice actions.
     */
    protected NuwaVoiceManager mNuwaVoiceManager = NuwaVoiceManager.getInstance();

    @Override
    public boolean start(Handler handler, Bundle data) {
        if (!super.start(handler, data)) {
            return false;
        }
        // Registration follows a successful base start, so an action that cannot start never
        // receives events.
        mNuwaVoiceManager.registerListener(this);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        // Unregisters only when the base stop succeeds.
        mNuwaVoiceManager.unregisterListener(this);
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause())
            return false;
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume())
            return false;
        return true;
    }

    @Override
    protected void onComplete(Bundle data) {
        // Unregisters before passing completion on, so this action gets no more voice events once
        // it has finished.
        mNuwaVoiceManager.unregisterListener(this);
        super.onComplete(data);
    }

    @Override
    protected void onError(Bundle data) {
        // Errors unregister the same way as completion.
        mNuwaVoiceManager.unregisterListener(this);
        super.onError(data);
    }

    @Deprecated
    public void createGrammar(SimpleBnfData bnfData) {

        mNuwaVoiceManager.createGrammar(bnfData);
    }


    /**
     * The result of grammar creation comes back through onGrammarState.
     */
    public void createGrammar(SimpleGrammarData grammarData) {

        mNuwaVoiceManager.createGrammar(grammarData);
    }

    public void startWakeUp(boolean showDialog) {
        mNuwaVoiceManager.startWakeUp(showDialog);

    }

    public void startSpeech2Text() {
        mNuwaVoiceManager.startSpeech2Text();
    }

    public void startRecognize() {
        mNuwaVoiceManager.startRecognize();
    }

    public void startMixUnderstand() {
        mNuwaVoiceManager.startMixUnderstand();
    }

    public void startTTS(String string) {
        mNuwaVoiceManager.startTTS(string);
    }

    /******** Voice event listener implements ********/
    @Override
    public void onListenVolumeChanged(ListenType type, int volumn) {

    }

    @Override
    public void onSpeechState(ListenType type, SpeechState state) {

    }

    @Override
    public void onSpeakState(SpeakType type, SpeakState state) {

    }

    @Override
    public void onHotwordChange(HotwordState state, HotwordType type, String string) {

    }

    /**
     * Ignored by default; OneShotVoiceAction overrides it to start listening once the grammar is
     * ready.
     */
    @Override
    public void onGrammarState(boolean isError, String jsonStr) {

    }

    @Override
    public void onWakeup(boolean isError, String jsonStr, float score) {

    }

    @Override
    public void onMixUnderstandComplete(boolean isError, ResultType resultType,
                                        String jsonStr) {

    }

    @Override
    public void onSpeechRecognizeComplete(boolean isError, ResultType resultType,
                                          String jsonStr) {

    }

    @Override
    public void onSpeech2TextComplete(boolean isError, String jsonStr) {

    }

    @Override
    public void onTTSComplete(boolean isError) {

    }
}
