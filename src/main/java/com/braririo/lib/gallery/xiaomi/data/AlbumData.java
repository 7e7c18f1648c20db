/*
 * Immutable holder for an album's id, tag, name and description. toString prints all four as
 * comma-separated pairs, for example "id=5,tag=7,name=Trip,description=null" when the description
 * is null.
 */
package com.braririo.lib.gallery.xiaomi.data;

/**
 * Specify the basic data of an Album (id, tag, name, description).
 */
public class AlbumData {

    private final long mId;
    private final long mTag;
    private final String mName;
    private final String mDescription;

    public AlbumData(long id, long tag, String name, String description) {
        mId = id;
        mTag = tag;
        mName = name;
        mDescription = description;
    }

    public long getId() {
        return mId;
    }

    public long getTag() {
        return mTag;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return String.format("id=%s,tag=%s,name=%s,description=%s",
                mId, mTag, mName, mDescription);
    }

}
