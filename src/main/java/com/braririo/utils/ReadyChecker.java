/*
 * Holds a tagged ready flag and reports each setIsReady call to an optional listener with itself
 * and the new value; setListener and setTag return this for chaining.
 */
package com.braririo.utils;

public class ReadyChecker {
    private boolean mIsReady = false;
    private String mTag = "";
    private OnReadyCheckListener mOnReadyCheckListener = null;

    public interface OnReadyCheckListener {
        void onReadyCheck(ReadyChecker readyChecker, boolean isReady);
    }

    public ReadyChecker(String tag) {
        mTag = tag;
    }

    public ReadyChecker setListener(OnReadyCheckListener onReadyCheckListener) {
        mOnReadyCheckListener = onReadyCheckListener;
        return this;
    }

    public ReadyChecker setTag(String tag) {
        mTag = tag;
        return this;
    }

    public String getTag() {
        return mTag;
    }

    public boolean getIsReady() {
        return mIsReady;
    }

    /**
     * The listener fires on every call, even when the value is unchanged.
     */
    public void setIsReady(boolean ready) {
        this.mIsReady = ready;
        if (mOnReadyCheckListener!=null) {
            mOnReadyCheckListener.onReadyCheck(this, ready);
        }
    }
}
