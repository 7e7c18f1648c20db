/*
 * Contract for a player that sets up, plays sound effects by integer id, and releases.
 */
package com.braririo.android.kiwigarden.utils;

public interface SoundEffectManager {

    void init();

    void playSoundEffect(int soundWaveId);

    void release();
}
