/*
 * Holds one magic prop's data as a mutable bean with unchecked getters and setters, so ints read 0
 * and Strings read null until set. It has the same fields as Food minus satiety, and being only
 * ints and Strings it serializes through plain Java serialization.
 */
package com.braririo.android.kiwigarden.data.model;

import java.io.Serializable;

/**
 * A pet magic prop, stored as RealmMagicProp, whose fields it mirrors.
 */
public class MagicProp implements Serializable {
    /**
     * Any int is taken as is; nothing here keeps ids distinct or positive.
     */
    private int id;
    private String name;
    private String description;
    private String image;
    private int price;
    private int priority;
    private String category;
    private String attribute;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }
}
