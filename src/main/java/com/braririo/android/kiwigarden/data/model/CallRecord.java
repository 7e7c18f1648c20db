/*
 * Plain holder for one call entry: when it happened, how long it lasted, whether it was missed,
 * and a direction code. setDirection rejects any code other than CallDirection's UNKNOWN, INCOMING
 * and OUTGOING. The four-argument constructor stores the direction without that check.
 */
package com.braririo.android.kiwigarden.data.model;

import com.braririo.android.kiwigarden.videocall.CallDirection;

public class CallRecord {
    private long timestamp;
    private long duration;
    private boolean isMissCall;
    private int direction;

    /**
     * Leaves every field at its Java default: zero for the numbers and false for the miss flag.
     */
    public CallRecord() {
    }

    public CallRecord(long timestamp, long duration, boolean isMissCall, int direction) {
        this.timestamp = timestamp;
        this.duration = duration;
        this.isMissCall = isMissCall;
        this.direction = direction;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMissCall(boolean missCall) {
        isMissCall = missCall;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public long getDuration() {
        return this.duration;
    }

    public boolean isMissCall() {
        return this.isMissCall;
    }

    public void setDirection(int direction) {
        // only directions 0, 1 and 2 are accepted
        if (direction != CallDirection.UNKNOWN && direction != CallDirection.INCOMING && direction != CallDirection.OUTGOING)
            throw new IllegalArgumentException("Unsupported direction: " + direction);
        this.direction = direction;
    }

    public int getDirection() {
        return this.direction;
    }

    /**
     * The miss flag is printed under the label getIsMissCall, so log searches must use that text.
     */
    @Override
    public String toString() {
        return "CallRecord{" +
                "timestamp=" + timestamp +
                ", duration=" + duration +
                ", getIsMissCall=" + isMissCall +
                ", direction=" + direction +
                '}';
    }
}
