/*
 * Alerts the user with a looping sound from a SoundPool or with vibration, depending on the
 * notification kind and the ringer mode. init fetches the audio and vibrator services and loads
 * the ringtone into the pool. playRingtone, stopRingtone and release all use those fields, so init
 * must run first. The id of the stream last started is kept so stopRingtone can stop it.
 */
package com.braririo.android.kiwigarden.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.braririo.android.kiwigarden.R;

public class RingtoneManagerImpl implements RingtoneManager {
    private static final String TAG = "RingtoneManager";

    private static final boolean NEED_VIBRATION = false;
    /**
     * Vibrator pattern that starts with the delay: no wait, then three one-second pulses, each
     * followed by a one-second pause.
     */
    private static final long[] VIBRATION_PATTERN =  {
            0, 1000, 1000, 1000, 1000, 1000, 1000
    };

    private static final int SOLUTION_SOUND_POOL = 0;
    private static final int SOLUTION_MEDIA_PLAYER = 1;
    /**
     * Fixed at the SoundPool choice, so release always releases the pool.
     */
    private static final int SOLUTION_SELECT = SOLUTION_SOUND_POOL;

    private final Context mContext;
    private final int mSolution;
    private AudioManager mAudioManager;
    private Vibrator mVibrator;

    private SoundPool mRingtoneSoundPool;
    private int mSoundId;
    private int mSoundStreamId;

    public RingtoneManagerImpl(Context context) {
        mContext = context.getApplicationContext();
        mSolution = SOLUTION_SELECT;
    }

    @Override
    public void init() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        createSoundPool();
    }

    @Override
    public void release() {
        stopRingtone();

        if (mSolution == SOLUTION_SOUND_POOL) {
            mRingtoneSoundPool.release();
        }
    }

    private void createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRingtoneSoundPool = createNewSoundPool();
        } else {
            mRingtoneSoundPool = createOldSoundPool();
        }

        // Keeps the sample id returned by load for every later play call.
        mSoundId = mRingtoneSoundPool.load(mContext, R.raw.vc_ringtone_1, 10);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool createNewSoundPool() {
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        // Plays on the voice-call stream, matching the stream type of the pre-Lollipop pool.
        builder.setLegacyStreamType(AudioManager.STREAM_VOICE_CALL);
        builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);

        return new SoundPool.Builder().setAudioAttributes(builder.build()).build();
    }

    @SuppressWarnings("deprecation")
    private SoundPool createOldSoundPool() {
        // Up to five streams at once on the voice-call stream; the quality argument 0 is the
        // default.
        return new SoundPool(5, AudioManager.STREAM_VOICE_CALL, 0);
    }

    @Override
    public void playRingtone(boolean isEnterpriseNotification) {
        // Enterprise notifications ring whatever the ringer mode. Otherwise silent mode vibrates
        // the pattern once (repeat -1), vibrate mode repeats it from index 0 until cancelled, and
        // normal mode plays the sound.
        if (isEnterpriseNotification) {
            // Loop -1 repeats the sound until stopped, at full volume on both channels and at
            // normal rate.
            mSoundStreamId = mRingtoneSoundPool.play(mSoundId, 1, 1, 1, -1, 1f);
            Log.v(TAG, "Stream id: " + mSoundStreamId);
        } else {
            int ringerMode = mAudioManager.getRingerMode();
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    mVibrator.vibrate(VIBRATION_PATTERN, -1);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    mVibrator.vibrate(VIBRATION_PATTERN, 0);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    mSoundStreamId = mRingtoneSoundPool.play(mSoundId, 1, 1, 1, -1, 1f);
                    Log.v(TAG, "Stream id: " + mSoundStreamId);
                    break;
            }
        }
    }

    @Override
    public void stopRingtone() {
        // Cancels vibration and stops the last stream, then resets the id to 0 so an old id is not
        // stopped again.
        mVibrator.cancel();

        Log.v(TAG, "Stream id: " + mSoundStreamId);
        mRingtoneSoundPool.stop(mSoundStreamId);
        mSoundStreamId = 0;
    }
}
