/*
 * Plain holder for an array of push notifications and a long timestamp, with no checks; the getter
 * returns the stored array itself, not a copy.
 */
package com.braririo.android.kiwigarden.home;

import com.braririo.android.kiwigarden.data.model.PushNotification;

public class NotificationMock {

    private PushNotification[] notifications;
    private long lastTime;


    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public PushNotification[] getNotifications() {
        return notifications;
    }

    public void setNotifications(PushNotification[] notifications) {
        this.notifications = notifications;
    }

}
