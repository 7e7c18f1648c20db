/*
 * Holds a sticker's display name, internal name and icon, all fixed by the constructor since no
 * setter exists; each getter returns the stored reference.
 */
package com.my.api.xrtc;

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
