/*
 * Realm table of pet magic props with eight columns, keyed by an int id. Each public getter and
 * setter delegates to realmGet$/realmSet$, so a Realm-managed proxy reads and writes the stored
 * row while a detached instance keeps values in its fields.
 */
package com.braririo.android.kiwigarden.data.database;

import io.realm.RealmMagicPropRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A model class for a pet magic prop, keyed by id.
 */
public class RealmMagicProp extends RealmObject implements RealmMagicPropRealmProxyInterface {
    /**
     * One row per id in Realm; a duplicate id fails on a plain insert and replaces the row on an
     * update-style insert.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String description;
    private String image;
    private int price;
    private int priority;
    /**
     * Unset text columns, category and attribute included, are null.
     */
    private String category;
    private String attribute;

    public int getId() {
        // Reads via realmGet$id because a managed proxy does not fill the field; this.id would
        // give 0 there.
        return realmGet$id();
    }

    public void setId(int id) {
        // Realm rejects a primary key change on a managed object, so set the id before storing.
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

    public int getPrice() {
        // A managed instance returns the live stored price, so a value read earlier can be
        // outdated after another write.
        return realmGet$price();
    }

    public void setPrice(int price) {
        // On a managed object this must run inside a Realm write transaction, or Realm throws
        // IllegalStateException.
        realmSet$price(price);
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

    @Override
    public int realmGet$id() {
        // Field access for unmanaged objects; Realm's proxy subclass overrides each
        // realmGet$/realmSet$ method to use the database.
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
    public int realmGet$price() {
        return this.price;
    }

    @Override
    public void realmSet$price(int price) {
        this.price = price;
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
}
