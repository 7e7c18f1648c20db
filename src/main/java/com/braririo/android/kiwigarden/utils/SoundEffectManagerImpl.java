/*
 * Plays short sound effects through a SoundPool that init creates. On Lollipop and newer it uses
 * the builder API; on older releases it uses the deprecated constructor. init must run before
 * playSoundEffect, because mSoundPool is only assigned in createSoundPool and is null until then.
 * release is empty, so the pool is never freed here.
 */
package com.braririo.android.kiwigarden.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

public class SoundEffectManagerImpl implements SoundEffectManager {
    private static final String TAG = "SoundEffectManager";

    private final Context mContext;
    private SoundPool mSoundPool;
    private int mSoundStreamId;
    private int mSoundId;

    public SoundEffectManagerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void init() {
        createSoundPool();
    }

    @SuppressLint("NewApi")
    private void createSoundPool() {
        // SoundPool.Builder and AudioAttributes exist only from API 21, so this check guards their
        // use and lets NewApi be suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = createNewSoundPool();
        } else {
            mSoundPool = createOldSoundPool();
        }
    }

    private SoundPool createNewSoundPool() {
        AudioAttributes attrs =
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
        return new SoundPool.Builder().setAudioAttributes(attrs).build();
    }

    @SuppressWarnings("deprecation")
    private SoundPool createOldSoundPool() {
        // At most 5 streams play at once, on the music stream; the last argument is the
        // sample-rate-converter quality, given as 0.
        return new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    public void release() {
    }

    @Override
    public void playSoundEffect(int sound) {
        // Every call loads the resource again. Playback starts only when the load-complete
        // listener fires, and it plays the sample that finished loading.
        mSoundId = mSoundPool.load(mContext, sound, 1);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Arguments are full left and right volume, priority 1, loop 0 so the sample plays
                // once, and normal rate 1f.
                mSoundStreamId = mSoundPool.play(sampleId, 1, 1, 1, 0, 1f);
            }
        });
        // Loading finishes asynchronously, so this logs the stream id left from an earlier
        // playback, or 0 before any.
        Log.v(TAG, "Stream id: " + mSoundStreamId);
    }
}
