/*
 * Listens for the system's volume-changed broadcast and, on each one, reads the current voice-call
 * stream level and passes it to the listener, whatever stream the broadcast is about. Use is
 * setVolumeChangeListener, registerReceiver, then unregisterReceiver on the same object;
 * mRegistered makes unregistering without a prior register a no-op.
 */
package com.my.api.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Reports the voice-call volume whenever the system volume changes.
 */
public class VolumeChangeObserver {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private VolumeChangeListener mVolumeChangeListener;
    private boolean mRegistered = false;

    private final BroadcastReceiver mVolumeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null listener drops the event; the value comes from AudioManager at delivery, not
            // from the intent's extras.
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction()) && mVolumeChangeListener != null) {
                mVolumeChangeListener.onVolumeChanged(getCurrentVoiceCallVolume());
            }
        }
    };

    public VolumeChangeObserver(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getCurrentVoiceCallVolume() {
        // -1 when no AudioManager was obtained.
        return mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) : -1;
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        mVolumeChangeListener = listener;
    }

    public void registerReceiver() {
        mContext.registerReceiver(mVolumeBroadcastReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
        mRegistered = true;
    }

    public void unregisterReceiver() {
        // Guards against unregistering a receiver that was never registered, which Android rejects
        // with an exception.
        if (mRegistered) {
            mContext.unregisterReceiver(mVolumeBroadcastReceiver);
            mRegistered = false;
        }
    }
}
