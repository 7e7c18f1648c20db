/*
 * Holds one integer view type, normally one of the five TYPE_ constants numbered 1 to 5, set by
 * the constructor and read back with getViewType.
 */
package com.braririo.android.kiwigarden.data.model.iot.scene;

public class SceneEvent {
    public static final int TYPE_DISTANCE = 1;
    public static final int TYPE_PASS = 2;
    public static final int TYPE_IDLE = 3;
    public static final int TYPE_TIME = 4;
    public static final int TYPE_TEMPERATURE = 5;

    private int mViewType = 0;

    public SceneEvent(int type) {
        mViewType = type;
    }

    public int getViewType() {
        return mViewType;
    }
}
