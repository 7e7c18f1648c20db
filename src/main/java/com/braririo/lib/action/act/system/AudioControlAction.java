/*
 * Changes the music stream volume or mute state through AudioManager when callFunction runs. The
 * mode given at construction picks the operation, and only SET_VOLUME and MUTE read the value. The
 * maximum volume is read once in the constructor and is used to clamp set values.
 */
package com.braririo.lib.action.act.system;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.braririo.lib.action.act.other.FunctionAction;
import com.braririo.utils.Debug;

/**
 * Audio Control to set the music stream volume.
 */
public class AudioControlAction extends FunctionAction {
    private static final String TAG = "UnivCmdManager";
    private Mode mMode = Mode.NONE;
    /**
     * Stream maximum captured at construction, used as the upper clamp for SET_VOLUME.
     */
    private int mMaxVolume = 0;
    private int mValue = 0;
    private AudioManager mAudioManager = null;

    public enum Mode {
        VOLUME_UP, VOLUME_DOWN, VOLUME_MAX, VOLUME_MIN, SET_VOLUME, MUTE, NONE
    };

    public AudioControlAction(Context context, Mode mode, int value) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMode = mode;
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mValue = value;
    }

    @Override
    public void callFunction() {
        Debug.logD(TAG, "mMode = " + mMode);
        // NONE has no case, so callFunction does nothing in that mode.
        switch (mMode){
            case VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case VOLUME_MAX:
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                Log.d(TAG, "callFunction Audio Max: " + max);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_SHOW_UI);
                break;
            case VOLUME_MIN:
                // Sets the lowest nonzero step, 1, rather than 0.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, AudioManager.FLAG_SHOW_UI);
                break;
            case SET_VOLUME:
                // Clamped into 0..max. For example, with a maximum of 15, a value of 20 sets 15
                // and -3 sets 0.
                int volume = mValue;
                if (volume < 0)
                    volume = 0;
                if (volume > mMaxVolume)
                    volume = mMaxVolume;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
                break;
            case MUTE:
                // Any positive value mutes the stream; zero or a negative value unmutes it.
                if(mValue > 0)
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                else
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                break;
        }
    }
}
