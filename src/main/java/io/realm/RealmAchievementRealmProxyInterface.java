/*
 * Declares the accessor contract for an achievement record: each stored field has a realmGet$
 * reader and a matching realmSet$ writer of the same type, so code in io.realm reads and writes
 * fields only through these calls.
 */
package io.realm;

public interface RealmAchievementRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    /**
     * The date is carried as plain text, not as a date type.
     */
    public String realmGet$date();
    public void realmSet$date(String value);
    public int realmGet$price();
    public void realmSet$price(int value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public int realmGet$priority();
    public void realmSet$priority(int value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public String realmGet$attribute();
    public void realmSet$attribute(String value);
}
