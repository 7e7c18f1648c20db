/*
 * Declares matching realmGet$ and realmSet$ accessors for a contact's ten fields, covering two
 * identifiers, names, avatar path, birthday, admin and recognition flags, and a phone Wi-Fi MAC,
 * each pair sharing one type.
 */
package io.realm;

public interface RealmContactRealmProxyInterface {
    public long realmGet$faceId();
    public void realmSet$faceId(long value);
    public String realmGet$avatarPath();
    public void realmSet$avatarPath(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$birthday();
    public void realmSet$birthday(String value);
    public String realmGet$nickName();
    public void realmSet$nickName(String value);
    /**
     * Provider infos are held as a single String, so any inner structure is left to callers.
     */
    public String realmGet$providerInfos();
    public void realmSet$providerInfos(String value);
    public boolean realmGet$isAdmin();
    public void realmSet$isAdmin(boolean value);
    public boolean realmGet$isRecognized();
    public void realmSet$isRecognized(boolean value);
    public String realmGet$phoneWifiMac();
    public void realmSet$phoneWifiMac(String value);
}
