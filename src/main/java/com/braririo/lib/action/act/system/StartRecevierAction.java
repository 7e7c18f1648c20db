/*
 * Sends a broadcast with a fixed action string to one receiver named by package and class. The
 * broadcast carries optional bundle extras and a "cmd" string extra, and the action completes
 * right away. If either name is missing, it reports an error instead.
 */
package com.braririo.lib.action.act.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;

/**
 * Sends a voice command broadcast to the receiver given by package name + class name.
 */
public class StartRecevierAction extends Action {

    protected Context mContext;
    protected String mPackageName;
    protected String mClassName;
    private String mCmd = null;
    private Bundle mIntentBundle = null;

    public StartRecevierAction(Context context, String packageName, String className, Bundle bundle, String cmd) {
        mContext = context;
        mPackageName = packageName;
        mClassName = className;
        mIntentBundle = bundle;
        mCmd = cmd;
    }

    public StartRecevierAction setContext(Context context) {
        mContext = context;
        return this;
    }

    public StartRecevierAction setPackageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    public StartRecevierAction setClassName(String className) {
        mClassName = className;
        return this;
    }

    public StartRecevierAction setIntentBundle(Bundle bundle) {
        mIntentBundle = bundle;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle sharedData) {
        if (!super.start(handler, sharedData)) return false;

        // send cmd to others app via receiver
        if (mPackageName != null && mClassName != null) {
            String action = "com.braririo.api.action.VOICE_COMMAND";
            Intent mIntent2B = new Intent(action);
            if (mIntentBundle != null)
                mIntent2B.putExtras(mIntentBundle);
            // Setting the class name makes the broadcast explicit, so only that receiver component
            // gets it.
            mIntent2B.setClassName(mPackageName, mClassName);
            // Put after the bundle extras, so "cmd" overrides any same-named key in the bundle. A
            // null command is still put.
            mIntent2B.putExtra("cmd", mCmd);
            mContext.sendBroadcast(mIntent2B);

            // callback
            onComplete(null);
        } else {
            onError(null);
        }

        // Returns true on both branches once super.start succeeds. Failure is reported only
        // through onError.
        return true;
    }

}
