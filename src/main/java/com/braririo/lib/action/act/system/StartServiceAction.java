/*
 * Starts a service named by package and class, with optional bundle extras, and reports completion
 * right after the request. If either name is missing, it reports an error. start returns true in
 * both cases once super.start succeeds, so the outcome is seen only through onComplete or onError.
 */
package com.braririo.lib.action.act.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;

public class StartServiceAction extends Action {

    protected Context mContext;
    protected String mPackageName;
    protected String mClassName;
    private Bundle mIntentBundle = null;

    public StartServiceAction(Context context, String packageName, String className, Bundle bundle) {
        mContext = context;
        mPackageName = packageName;
        mClassName = className;
        mIntentBundle = bundle;
    }

    public StartServiceAction setContext(Context context) {
        mContext = context;
        return this;
    }

    public StartServiceAction setPackageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    public StartServiceAction setClassName(String className) {
        mClassName = className;
        return this;
    }

    public StartServiceAction setIntentBundle(Bundle bundle) {
        mIntentBundle = bundle;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle sharedData) {
        if (!super.start(handler, sharedData)) return false;

        // start the service given by package and class name
        if (mPackageName != null && mClassName != null) {
            Intent intent = new Intent();
            if (mIntentBundle != null)
                intent.putExtras(mIntentBundle);
            intent.setClassName(mPackageName, mClassName);
            // Completion follows the start request, not confirmation that the service is running.
            mContext.startService(intent);

            // callback
            onComplete(null);
        } else {
            onError(null);
        }

        return true;
    }
}
