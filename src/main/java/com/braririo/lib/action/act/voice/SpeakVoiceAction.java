/*
 * Speaks either one fixed string or one picked at random from a set, wrapped in the voice
 * manager's head and end interjections, through TTS. While speech runs the media player's hidden
 * level is MEDIUM, and stop, pause, completion and error all put it back to NONE. The action ends
 * when onTTSComplete arrives. That callback is ignored while the speak state, kept by
 * onSpeakState, is NONE. actionToJson serializes the fixed string and the next action's id.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.manager.MediaPlayerManager;
import com.braririo.utils.Debug;

/**
 * Speak a string than continue to next action.
 */
public class SpeakVoiceAction extends VoiceAction {
    private static final String TAG = "SpeakVoiceAction";
    protected MediaPlayerManager mMediaPlayerManager = MediaPlayerManager.getInstance();
    private String mSpeakString = null;
    private String[] mRandomSpeakStrings = null;
    /**
     * NONE means no speech is being tracked; it is reset on stop, pause, complete and error, and
     * set from onSpeakState.
     */
    protected SpeakState mSpeakState = SpeakState.NONE;

    public SpeakVoiceAction(String string) {
        super();
        setString(string);
    }

    /**
     * A call with a single string picks the one-string constructor, because Java prefers a
     * non-varargs overload.
     */
    public SpeakVoiceAction(String... strings) {
        super();
        setStrings(strings);
    }

    /**
     * The fixed string and the random set are exclusive, and each setter clears the other.
     */
    public SpeakVoiceAction setString(String string) {
        mSpeakString = string;
        mRandomSpeakStrings = null;
        return this;
    }

    public SpeakVoiceAction setStrings(String... strings) {
        mSpeakString = null;
        mRandomSpeakStrings = strings;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle data) {
        // Any running TTS is stopped first, even when this start returns false.
        mNuwaVoiceManager.stopTTS();//Stop TTS anyway

        String speakStr = null;
        if (mSpeakString != null) {
            speakStr = mSpeakString;
        } else if (mRandomSpeakStrings != null && mRandomSpeakStrings.length > 0) {
            // Math.random() is below 1, so the index stays in range: with 3 strings and 0.7, 0.7 *
            // 3 = 2.1 gives index 2.
            speakStr = mRandomSpeakStrings[(int) (Math.random() * mRandomSpeakStrings.length)];
        }

        if (speakStr != null) {
            // The base start, which registers the listener, runs only when there is something to
            // say; a null string or empty set returns false without registering.
            if (!super.start(handler, data))
                return false;
            String headInterjection = mNuwaVoiceManager.getHeadInterjection();
            if (headInterjection != null) {
                speakStr = headInterjection + speakStr;
            }
            String endInterjection = mNuwaVoiceManager.getEndInterjection();
            if (endInterjection != null) {
                speakStr += endInterjection;
            }

            // Subclass hook applied after the interjections, so it sees the full spoken text.
            speakStr = modifyString(speakStr);

            Debug.getInstance().showToast("speak: " + speakStr);
            mNuwaVoiceManager.startTTS(speakStr);

            mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.MEDIUM);
            return true;
        }
        return false;
    }

    protected String modifyString(String string) {
        return string;
    }

    @Override
    public boolean stop() {
        if (!super.stop())
            return false;
        mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
        mNuwaVoiceManager.stopTTS();
        mSpeakState = SpeakState.NONE;
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause())
            return false;
        mNuwaVoiceManager.pauseTTS();
        // Resetting to NONE makes onTTSComplete a no-op until onSpeakState reports a new state.
        mSpeakState = SpeakState.NONE;
        mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume())
            return false;
        // TTS is resumed rather than restarted, so the text is not picked or prefixed again.
        mNuwaVoiceManager.resumeTTS();
        mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.MEDIUM);
        return true;
    }

    @Override
    protected void onComplete(Bundle data) {
        mSpeakState = SpeakState.NONE;
        mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
        super.onComplete(data);
    }

    @Override
    protected void onError(Bundle data) {
        mSpeakState = SpeakState.NONE;
        mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
        super.onError(data);
    }

    /******** Voice event listener implements ********/
    @Override
    public void onTTSComplete(boolean ret) {
        Debug.logD(TAG, "onTTSComplete.isError = " + ret + ", " + this);
        //filter onSpeakState(Stop) and onTTSComplete called at same time
        if (mSpeakState == SpeakState.NONE)
            return;

        super.onTTSComplete(ret);
        // A true flag is treated as failure and false as success.
        if (ret) {
            onError(null);
        } else {
            onComplete(null);
        }
    }

    @Override
    public void onSpeakState(SpeakType type, SpeakState state) {
        Debug.logD(TAG, "onSpeakState(): type = " + type + ", state = " + state);
        mSpeakState = state;
    }

    @Override
    public String actionToJson() {
        // Backslashes are escaped before quotes; the reverse order would double the backslashes
        // added for quotes, so a"b must become a\"b.
        String escaped = mSpeakString == null ? null
                : mSpeakString.replace("\\", "\\\\").replace("\"", "\\\"");
        String myData = "\"string\":\"" + escaped + "\"";
        String nextId = "";
        // An empty next id means no next action is set.
        if (getNext() != null)
            nextId = String.valueOf(getNext().getId());

        return formatInfoToJson(String.valueOf(getId()), this.getClass().getSimpleName(),
                myData, nextId);
    }
}
