/*
 * Declares the accessor contract for a magic prop record: an int id plus name, description, image,
 * price, priority, category and attribute, each with a realmGet$ reader and a matching realmSet$
 * writer.
 */
package io.realm;

public interface RealmMagicPropRealmProxyInterface {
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
}
