/*
 * Declares matching realmGet$ and realmSet$ accessors for a call record's four fields: missed-call
 * flag, duration, direction and timestamp.
 */
package io.realm;

public interface RealmCallRecordRealmProxyInterface {
    public boolean realmGet$isMissCall();
    public void realmSet$isMissCall(boolean value);
    public long realmGet$duration();
    public void realmSet$duration(long value);
    public int realmGet$direction();
    public void realmSet$direction(int value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
}
