/*
 * Concrete launcher that copies an optional bundle into the launch intent as extras. It does not
 * use sharedData.
 */
package com.braririo.lib.action.act.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class StartActivityAction extends AdvStartActivityAction {
    /**
     * Null means no extras are added. It is set through the four-argument constructor or
     * setIntentBundle.
     */
    private Bundle mIntentBundle = null;

    public StartActivityAction(Context context, String packageName) {
        super(context, packageName);
    }

    public StartActivityAction(Context context, String packageName, String className, Bundle bundle) {
        super(context, packageName, className);
        mIntentBundle = bundle;
    }

    public StartActivityAction setIntentBundle(Bundle bundle) {
        mIntentBundle = bundle;
        return this;
    }

    @Override
    public void setStartIntent(Intent intent, Bundle sharedData) {
        if(mIntentBundle != null)
            intent.putExtras(mIntentBundle);
    }

    public String getPkgName(){
        return mPackageName;
    }

    public String getClassName(){
        return mClassName;
    }
}
