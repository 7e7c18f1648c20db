/*
 * Launches an activity of another package and completes at once. start picks the intent: the
 * package's launch intent when no class name is set, or an explicit package and class otherwise.
 * It then checks that some activity resolves the intent, lets the subclass add data through
 * setStartIntent, adds flags and starts the activity. A missing package name, a package with no
 * launch intent or an unresolvable intent each end in onError and a false return.
 */
package com.braririo.lib.action.act.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.List;

/**
 * Start an Activity given by package name, and optionally class name.
 * Without a class name, the launch intent of the package is used.
 * Subclasses fill in the intent in {@link #setStartIntent(Intent, Bundle)}.
 */
public abstract class AdvStartActivityAction extends Action {
    protected static final String TAG = "AdvStartActivityAction";

    protected Context mContext;
    protected String mPackageName;
    protected String mClassName;
    /**
     * Extra intent flags, ORed with FLAG_ACTIVITY_NEW_TASK at launch. Zero adds nothing.
     */
    protected int mFlags = 0;

    public AdvStartActivityAction(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
    }

    public AdvStartActivityAction(Context context, String packageName, String className) {
        mContext = context;
        mPackageName = packageName;
        mClassName = className;
    }

    public AdvStartActivityAction setContext(Context context) {
        mContext = context;
        return this;
    }

    public AdvStartActivityAction setPackageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    public AdvStartActivityAction setClassName(String className) {
        mClassName = className;
        return this;
    }

    public AdvStartActivityAction setFlags(int flag) {
        mFlags = flag;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle sharedData) {
        if (!super.start(handler, sharedData)) return false;

        if (mPackageName == null) {
            Debug.logE(TAG, "start.mPackageName == null, return false");
            onError(null);
            return false;
        }

        Intent intent = null;

        if (mClassName == null) {
            // get the main intent for the application
            intent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageName);
        } else {
            // get explicit setting of pkg & class
            intent = new Intent();
            intent.setClassName(mPackageName, mClassName);
        }

        // isCallable guards startActivity, which throws ActivityNotFoundException when nothing
        // matches the intent.
        if (intent != null && isCallable(intent)) {
            setStartIntent(intent, sharedData);
            // NEW_TASK is needed because the context may not be an activity. The flags are added
            // after setStartIntent, so a subclass that replaces the flags there cannot drop them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | mFlags);
            mContext.startActivity(intent);
            // callback
            onComplete(null);
            return true;
        }

        Debug.getInstance().showToast("StartActivity " + mPackageName + " failed.");
        Debug.logD(TAG, "StartActivity " + mPackageName + " failed.");
        onError(null);
        return false;
    }

    /**
     * Check Intent whether can be call or not.
     */
    private boolean isCallable(Intent intent) {
        // MATCH_DEFAULT_ONLY limits the match to activities that accept the default category, as
        // an implicit startActivity does.
        List list = mContext.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public abstract void setStartIntent(Intent intent, Bundle sharedData);
}
