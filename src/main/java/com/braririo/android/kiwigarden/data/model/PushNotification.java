/*
 * Plain mutable record of one pushed notification: a type code, situation and content text, a
 * timestamp and a read flag, each read and written through unchecked accessors.
 */
package com.braririo.android.kiwigarden.data.model;

/**
 * A notification pushed to the app, stored as RealmPushNotification, whose fields it mirrors.
 */
public class PushNotification {
    private int type;
    private String situation;
    private String content;
    /**
     * HomeFragment.removeNotification drops every held notification whose lastTime equals the
     * removed one's, so this value acts as the match key there.
     */
    private long lastTime;
    /**
     * HomeFragment shows the mailbox badge when any held notification has this flag false.
     */
    private boolean isRead;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    @Override
    public String toString() {
        // Text values are wrapped in single quotes, so a null situation prints as 'null'.
        return "PushNotification{type=" + type + ", situation='" + situation + "', content='" + content
                + "', lastTime=" + lastTime + ", isRead=" + isRead + '}';
    }
}
