/*
 * Empty bodies for all ten VoiceEventListener methods, so a subclass overrides only the events it
 * needs. The class is abstract even though it declares no abstract methods. It therefore has to be
 * subclassed, for example as an anonymous class, before it can be instantiated.
 */
package com.braririo.service.agent;

public abstract class VoiceEventCallback implements VoiceEventListener {
    @Override
    public void onHotwordChange(HotwordState state, HotwordType type, String word) {

    }

    @Override
    public void onSpeechState(ListenType listenType, SpeechState state) {

    }

    @Override
    public void onListenVolumeChanged(ListenType type, int vol) {

    }

    @Override
    public void onSpeakState(SpeakType type, SpeakState state) {

    }

    @Override
    public void onTTSComplete(boolean result) {

    }

    @Override
    public void onMixUnderstandComplete(boolean result, ResultType resultType, String result_str) {

    }

    @Override
    public void onSpeechRecognizeComplete(boolean result, ResultType resultType, String result_str) {

    }

    @Override
    public void onSpeech2TextComplete(boolean result, String result_str) {

    }


    @Override
    public void onGrammarState(boolean result, String grammar_name) {

    }

    @Override
    public void onWakeup(boolean result, String wakeup_word, float direction) {

    }


}
