/*
 * Declares ten callbacks for wake-word, listening, speaking, grammar and recognition events, along
 * with the enums their parameters use.
 */
package com.braririo.service.agent;

public interface VoiceEventListener {

	enum HotwordState {
		SLEEP,
		WAKEUP,
		LISTEN,
		THINKING
	}

	enum HotwordType {
		WAKEUP,
		LOCALCOMMAND,
		ASR,
		NLP
}

	enum SpeechState {
		NONE,
		START,
		BEGIN_OF_SPEECH,
		END_OF_SPEECH
	}

	/**
	 * Passed to onSpeechState and onListenVolumeChanged to say which listening mode the event
	 * belongs to.
	 */
	enum ListenType {
		NONE,
		WAKE_UP,
		UNDERSTAND,
		RECOGNIZE,
		LOCAL_COMMAND,
		MIX,
		NE_SHOT
	}

	enum SpeakType {
		NONE,
		NORMAL,
	}

	enum SpeakState {
		NONE,
		START,
		PAUSE,
		SPEAKING,
	}

	/**
	 * Tells which kind of result the result_str of onMixUnderstandComplete and
	 * onSpeechRecognizeComplete carries.
	 */
	enum ResultType {
		NONE,
		UNDERSTAND,
		RECOGNIZE,
		LOCAL_COMMAND
	}

	public void onHotwordChange(HotwordState state, HotwordType type, String word);

	public void onSpeechState(ListenType listenType, SpeechState state);

	public void onListenVolumeChanged(ListenType type, int vol);

	public void onSpeakState(SpeakType type, SpeakState state);

	public void onTTSComplete(boolean result);

	public void onMixUnderstandComplete(boolean result, ResultType resultType, String result_str);

	public void onSpeechRecognizeComplete(boolean result, ResultType resultType, String result_str);

	public void onSpeech2TextComplete(boolean result, String result_str);

	public void onGrammarState(boolean result, String grammar_name);

	public void onWakeup(boolean result, String wakeup_word, float direction);

}
