/*
 * Declares realmGet$/realmSet$ pairs for a program record holding a String id, a name, a file path
 * and an int icon index.
 */
package io.realm;

public interface RealmMCProgramRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    public int realmGet$iconIndex();
    public void realmSet$iconIndex(int value);
}
