/*
 * Holds a sticker's display name, internal name and icon Drawable, all fixed by the constructor
 * and exposed only through getters; the Drawable is kept as the very reference passed in.
 */
package com.braririo.android.kiwigarden.data.model;

import android.graphics.drawable.Drawable;

public class Sticker {

    private String mDisplayName;
    private String mName;
    private Drawable mIcon;

    public Sticker(String displayName, String name, Drawable icon) {
        mDisplayName = displayName;
        mName = name;
        mIcon = icon;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getName() {
        return mName;
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
