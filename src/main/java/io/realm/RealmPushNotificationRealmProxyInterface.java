/*
 * Declares matching realmGet$ and realmSet$ accessors for a push notification's five fields: type,
 * content, situation, read flag and last time.
 */
package io.realm;

public interface RealmPushNotificationRealmProxyInterface {
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$situation();
    public void realmSet$situation(String value);
    public boolean realmGet$isRead();
    public void realmSet$isRead(boolean value);
    public long realmGet$lastTime();
    public void realmSet$lastTime(long value);
}
