/*
 * Realm-stored contact record: a RealmObject with plain getters and setters over its fields, keyed
 * by the string id.
 */
package com.braririo.android.kiwigarden.data.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmContact extends RealmObject {
    /**
     * Because id is the primary key, copyToRealmOrUpdate with an object whose id already exists
     * overwrites that row instead of adding a second one.
     */
    @PrimaryKey
    private String id;
    /**
     * Left at 0 when never set, since primitive fields have no null.
     */
    private long faceId;
    private String name;
    private String nickName;
    private String birthday;
    private String providerInfos;
    private String avatarPath;
    private String phoneWifiMac;
    private boolean isAdmin;
    private boolean isRecognized;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getFaceId() {
        return faceId;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProviderInfos() {
        return providerInfos;
    }

    public void setProviderInfos(String providerInfos) {
        this.providerInfos = providerInfos;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * The reflective copy in RealmDataService turns "setAdmin" into "Admin" and tries getAdmin,
     * then isAdmin. So the is-prefixed getter names must keep matching their setters for these
     * booleans to copy.
     */
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isRecognized() {
        return isRecognized;
    }

    public void setRecognized(boolean recognized) {
        isRecognized = recognized;
    }

    public String getPhoneWifiMac() {
        return phoneWifiMac;
    }

    public void setPhoneWifiMac(String phoneWifiMac) {
        this.phoneWifiMac = phoneWifiMac;
    }
}
