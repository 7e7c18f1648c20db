/*
 * Checked exception that keeps the unsupported camera facing value, returns it through getFacing,
 * and includes it in the message.
 */
package com.braririo.android.kiwigarden.data.rtc;

public class NoSuchCameraFacingException extends Exception {
    private int mFacing;

    public NoSuchCameraFacingException(int facing) {
        super("Camera facing " + facing + " not supported");

        mFacing = facing;
    }

    public int getFacing () {
        return mFacing;
    }

}
