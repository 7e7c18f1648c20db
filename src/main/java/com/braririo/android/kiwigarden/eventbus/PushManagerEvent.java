/*
 * Holds the two integer codes and the extra string of a push event posted by
 * EventBusDispatcher.postPushEvent. The fields are set once in the constructor and only read
 * afterwards, so one instance can go to many subscribers.
 */
package com.braririo.android.kiwigarden.eventbus;

public class PushManagerEvent {
    private int mTypeCode;
    private int mEventCode;
    private String mExtra;

    public PushManagerEvent(int typeCode, int eventCode, String extra) {
        mTypeCode = typeCode;
        mEventCode = eventCode;
        mExtra = extra;
    }

    public int getTypeCode() {
        return mTypeCode;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public String getExtra() {
        return mExtra;
    }
}
