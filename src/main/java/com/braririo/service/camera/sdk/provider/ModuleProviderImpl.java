/*
 * Implements IModuleProvider over a ContentResolver supplied at construction, holding the
 * accompanying Context only through a weak reference; the constructor is the only place either
 * field is set.
 */
package com.braririo.service.camera.sdk.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.braririo.service.camera.common.provider.IModuleProvider;

import java.lang.ref.WeakReference;

public class ModuleProviderImpl implements IModuleProvider {
    /**
     * Weak so this object does not keep the Context alive; get() returns null once the Context has
     * been garbage-collected.
     */
    private WeakReference<Context> mWeakReference;
    private ContentResolver mContentResolver;


    public ModuleProviderImpl(Context context, ContentResolver resolver) {
        mWeakReference = new WeakReference<>(context);
        mContentResolver = resolver;
    }

    @Override
    public void addOnDataChangeListener(onDataChangeListener listener) {

    }

    @Override
    public void removeOnDataChangeListener(onDataChangeListener listener) {

    }

    private static class DataChangeObserver extends ContentObserver {
        IModuleProvider mMonitor;

        public DataChangeObserver(Handler handler, IModuleProvider monitor) {
            super(handler);
            mMonitor = monitor;
        }
    }


}
