/*
 * Plays and stops an alert sound; init comes before use and release after.
 */
package com.braririo.android.kiwigarden.data;

public interface RingtoneManager {

    void init();
    void release();

    void playRingtone(boolean isEnterpriseNotification);
    void stopRingtone();
}
