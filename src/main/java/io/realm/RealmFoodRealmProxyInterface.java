/*
 * Declares the accessor contract for a food record, pairing a realmGet$ reader with a realmSet$
 * writer of matching type for each field.
 */
package io.realm;

public interface RealmFoodRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public int realmGet$price();
    public void realmSet$price(int value);
    public int realmGet$priority();
    public void realmSet$priority(int value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public String realmGet$attribute();
    public void realmSet$attribute(String value);
    /**
     * Satiety is an int and is the one field this record adds beyond the magic prop shape.
     */
    public int realmGet$satiety();
    public void realmSet$satiety(int value);
}
