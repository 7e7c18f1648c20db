package com.braririo.android.kiwigarden.data.model;

/**
 * A game the robot can play: the shown name, the English name the robot's home app starts it by,
 * and a description.
 */
public class Game {
    private int mId;
    private String mName;
    private String mEnName;
    private String mDescription;

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEnName() {
        return mEnName;
    }

    public void setEnName(String enName) {
        mEnName = enName;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
