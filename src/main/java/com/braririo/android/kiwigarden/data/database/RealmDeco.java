/*
 * Realm table of pet decorations with nine columns, keyed by an int id. Public getters and setters
 * delegate to realmGet$/realmSet$, letting a Realm-managed proxy serve stored values while a
 * detached instance uses its own fields.
 */
package com.braririo.android.kiwigarden.data.database;

import io.realm.RealmDecoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A model class for a pet decoration, keyed by id.
 */
public class RealmDeco extends RealmObject implements RealmDecoRealmProxyInterface {
    /**
     * One row per id; a duplicate id fails on a plain insert and replaces the row on an
     * update-style insert.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String description;
    private String image;
    /**
     * Stored as a plain int with no unit checked here; unset it is 0, the same as price and
     * priority.
     */
    private int expire;
    private int priority;
    /**
     * Unset text columns such as category and attribute are null, not empty.
     */
    private String category;
    private String attribute;
    private int price;

    public int getId() {
        // Reads through realmGet$id since a managed proxy does not fill the field; this.id would
        // read 0 there.
        return realmGet$id();
    }

    public void setId(int id) {
        // The id cannot change once Realm manages the object, so assign it before storing.
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getImage() {
        return realmGet$image();
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    public int getExpire() {
        // Returns whatever int was stored; the class does no range check, so negative values pass
        // through.
        return realmGet$expire();
    }

    public void setExpire(int expire) {
        realmSet$expire(expire);
    }

    public int getPriority() {
        return realmGet$priority();
    }

    public void setPriority(int priority) {
        realmSet$priority(priority);
    }

    public String getCategory() {
        return realmGet$category();
    }

    public void setCategory(String category) {
        realmSet$category(category);
    }

    public String getAttribute() {
        return realmGet$attribute();
    }

    public void setAttribute(String attribute) {
        realmSet$attribute(attribute);
    }

    public int getPrice() {
        return realmGet$price();
    }

    public void setPrice(int price) {
        // No check on the value; a negative price is stored as given.
        realmSet$price(price);
    }

    @Override
    public int realmGet$id() {
        // Plain-field version for unmanaged objects; Realm's proxy subclass overrides each
        // realmGet$/realmSet$ pair to use the database.
        return this.id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$description() {
        return this.description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public String realmGet$image() {
        return this.image;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public int realmGet$expire() {
        return this.expire;
    }

    @Override
    public void realmSet$expire(int expire) {
        this.expire = expire;
    }

    @Override
    public int realmGet$priority() {
        return this.priority;
    }

    @Override
    public void realmSet$priority(int priority) {
        this.priority = priority;
    }

    @Override
    public String realmGet$category() {
        return this.category;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public String realmGet$attribute() {
        return this.attribute;
    }

    @Override
    public void realmSet$attribute(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public int realmGet$price() {
        return this.price;
    }

    @Override
    public void realmSet$price(int price) {
        this.price = price;
    }
}
