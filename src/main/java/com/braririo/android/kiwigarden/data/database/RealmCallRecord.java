/*
 * Stores one call record in Realm: start timestamp, duration, missed flag and direction. The
 * public getters and setters all pass through the realmGet$ and realmSet$ accessor methods, which
 * here read and write the plain fields directly.
 */
package com.braririo.android.kiwigarden.data.database;

import io.realm.RealmCallRecordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A model class for call records.
 */
public class RealmCallRecord extends RealmObject implements RealmCallRecordRealmProxyInterface {
    /**
     * The timestamp is the primary key, so it must be unique among stored records; two calls with
     * the same timestamp cannot both be kept.
     */
    @PrimaryKey
    private long timestamp;
    private long duration;
    private boolean isMissCall;
    private int direction;

    /**
     * Setters and getters go through the accessor pair rather than the field, which keeps a single
     * path for every read and write.
     */
    public void setTimestamp(long t) {
        realmSet$timestamp(t);
    }

    public void setDuration(long d) {
        realmSet$duration(d);
    }

    public void setMissCall(boolean m) {
        realmSet$isMissCall(m);
    }

    public void setDirection(int i) {
        realmSet$direction(i);
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public long getDuration() {
        return realmGet$duration();
    }

    public boolean isMissCall() {
        return realmGet$isMissCall();
    }

    public int getDirection() {
        return realmGet$direction();
    }

    @Override
    public int realmGet$direction() {
        return this.direction;
    }

    @Override
    public long realmGet$duration() {
        return this.duration;
    }

    @Override
    public boolean realmGet$isMissCall() {
        return this.isMissCall;
    }

    @Override
    public long realmGet$timestamp() {
        return this.timestamp;
    }

    @Override
    public void realmSet$direction(int direction) {
        this.direction = direction;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$isMissCall(boolean isMissCall) {
        this.isMissCall = isMissCall;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
