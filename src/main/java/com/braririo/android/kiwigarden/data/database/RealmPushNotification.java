/*
 * Realm model for a stored push notification, keyed by lastTime, so saving another notification
 * with the same lastTime replaces the existing record. Public getters and setters route through
 * realmGet$ and realmSet$ methods. On a plain instance these methods read and write the fields
 * directly, while a Realm proxy overriding them reaches the database.
 */
package com.braririo.android.kiwigarden.data.database;

import io.realm.RealmObject;
import io.realm.RealmPushNotificationRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class RealmPushNotification extends RealmObject implements RealmPushNotificationRealmProxyInterface {

    private int type;
    private String situation;
    private String content;
    /**
     * Primary key: update looks records up by this value and never rewrites it.
     */
    @PrimaryKey
    private long lastTime;
    private boolean isRead;

    public RealmPushNotification() {
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public String getSituation() {
        return realmGet$situation();
    }

    public void setSituation(String situation) {
        realmSet$situation(situation);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public long getLastTime() {
        return realmGet$lastTime();
    }

    public void setLastTime(long lastTime) {
        realmSet$lastTime(lastTime);
    }

    public boolean isRead() {
        return realmGet$isRead();
    }

    /**
     * Named setRead rather than setIsRead. Because the class declares the isRead field, reflective
     * copying reads this value from a source through isRead().
     */
    public void setRead(boolean read) {
        realmSet$isRead(read);
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public boolean realmGet$isRead() {
        return isRead;
    }

    @Override
    public long realmGet$lastTime() {
        return lastTime;
    }

    @Override
    public String realmGet$situation() {
        return situation;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$isRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public void realmSet$lastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public void realmSet$situation(String situation) {
        this.situation = situation;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
