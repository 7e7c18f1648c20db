/*
 * Groups an image file with the text fields sent alongside it in an upload. Each getter returns
 * its field unchanged, and any field never assigned stays null.
 */
package com.braririo.lib.miboserviceclient.model.photo;

import java.io.File;

/**
 * A photo to upload: the image file and its text fields.
 */
public class SinglePhoto {
    private File mFile;
    private String mTitle;
    private String mDescription;
    private String mSource;
    private String mType;
    private String mPhotoTime;
    private String mTags;

    public File getFile() {
        return mFile;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getSource() {
        return mSource;
    }

    public String getType() {
        return mType;
    }

    public String getPhotoTime() {
        return mPhotoTime;
    }

    public String getTags() {
        return mTags;
    }
}
