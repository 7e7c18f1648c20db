/*
 * Collects launch options through chained setters, each returning this same instance, and applies
 * them all in commit. commit adds the new-task and clear-task flags when asked, starts the target
 * for a result or plainly, and swaps the default transition for a fade. It then finishes the
 * calling activity either at once or half a second later on the main thread. Extras go straight
 * into the held Intent as they are set, so calls may come in any order before commit.
 */
package com.braririo.android.kiwigarden;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Builds and starts an activity launch from the current activity: extras, transition animation,
 * clearing the task, a request code, and whether the current activity finishes, at once or after
 * the new one has had time to show.
 */
public class ActivityTransaction {
    /**
     * Wait before the calling activity finishes when setImmediately stayed false: 500 ms after the
     * new one was started.
     */
    private static final long FINISH_DELAY_MS = 500;

    private final Activity mActivity;
    private final Intent mIntent;
    private boolean mAnimation;
    private boolean mImmediately;
    private boolean mFinish;
    private boolean mClearTask;
    /**
     * Below zero means no result is wanted; -1 stays unless setRequestCode sets 0 or more.
     */
    private int mRequestCode = -1;

    public ActivityTransaction(Activity activity, Class<? extends Activity> targetClass) {
        this(activity, new Intent(activity, targetClass));
    }

    public ActivityTransaction(Activity activity, Intent intent) {
        mActivity = activity;
        mIntent = intent;
    }

    public ActivityTransaction putBoolean(String key, boolean value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityTransaction putString(String key, String value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityTransaction putInt(String key, int value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityTransaction putParcelable(String key, Parcelable value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityTransaction putSerializable(String key, Serializable value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public ActivityTransaction setAnimation(boolean animation) {
        mAnimation = animation;
        return this;
    }

    public ActivityTransaction setImmediately(boolean immediately) {
        mImmediately = immediately;
        return this;
    }

    public ActivityTransaction setFinish(boolean finish) {
        mFinish = finish;
        return this;
    }

    public ActivityTransaction setClearTask(boolean clearTask) {
        mClearTask = clearTask;
        return this;
    }

    public ActivityTransaction setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public void commit() {
        if (mClearTask) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // A code of 0 counts as a request: 0 goes to startActivityForResult, and only negative
        // codes use startActivity.
        if (mRequestCode >= 0) {
            mActivity.startActivityForResult(mIntent, mRequestCode);
        } else {
            mActivity.startActivity(mIntent);
        }
        if (mAnimation) {
            // overridePendingTransition has to follow the start call to apply to the transition it
            // just began.
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (mFinish) {
            if (mImmediately) {
                mActivity.finish();
            } else {
                // Posted to the main looper, so finish runs on the UI thread after the delay; the
                // activity stays referenced by the Runnable until then.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.finish();
                    }
                }, FINISH_DELAY_MS);
            }
        }
    }
}
