/*
 * Client for a bound image service; the constructor starts the bind at once. putCacheImage and
 * upLoadImage called before the connection queue themselves in mPendingTask, and the connection
 * callback posts each queued task to the main looper, then clears the list. getCachedImageIds is
 * not queued and returns null while unconnected. onConnected and onDisconnected are empty hooks
 * called after the connection state changes, and release drops queued work and unbinds.
 */
package com.braririo.service.camera.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.braririo.service.camera.common.CsDebug;
import com.braririo.service.camera.common.IImageService;

import java.util.ArrayList;
import java.util.List;

public class ImageSDK {

    private static final String TAG = "ImageSDK";
    Context mContext;
    IImageService mIImageService;
    boolean mIsConnected = false;
    /**
     * Holds bindService's result, so release unbinds only when the bind request was accepted.
     */
    boolean mIsBound = false;
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    List<Runnable> mPendingTask = new ArrayList<>();

    public ImageSDK(Context context) {
        mContext = context;
        Intent i = new Intent();
        i.setClassName("com.braririo.service.camera", "com.braririo.service.camera.service.ImageService");
        mIsBound = mContext.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Empty here; they run after mIImageService and mIsConnected have been updated, so an override
     * sees the new state.
     */
    public void onConnected() {}
    public void onDisconnected() {}

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            CsDebug.logD(TAG, "onServiceConnected++");
            mIImageService = IImageService.Stub.asInterface(service);
            mIsConnected = true;
            CsDebug.logD(TAG, "onServiceConnected--");

            // Each queued task calls the public method again, which now finds mIsConnected true
            // and reaches the service.
            for (Runnable r : mPendingTask)
                mMainHandler.post(r);
            mPendingTask.clear();
            onConnected();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            CsDebug.logD(TAG, "onServiceDisconnected++");
            CsDebug.logD(TAG, "onServiceDisconnected.id = " );
            mIImageService = null;
            mIsConnected = false;
            onDisconnected();
            CsDebug.logD(TAG, "onServiceDisconnected--");
        }
    };


    /**
     * Drops queued tasks and does nothing more unless bound. Unbinding does not trigger
     * onServiceDisconnected, so mIsConnected stays true afterwards.
     */
    public void release() {

        mPendingTask.clear();
        if (!mIsBound)
            return;
        mIsBound = false;

        CsDebug.logD(TAG, "release++");
        mContext.unbindService(mServiceConnection);
    }


    public void putCacheImage(final String key, final byte[] data) {
        if (!mIsConnected) { // waiting connected
            // The task keeps references to key and data rather than copies, so the data array
            // should not change before the task is replayed.
            mPendingTask.add(new Runnable() {
                @Override
                public void run() {
                    putCacheImage(key, data);
                }
            });
            return;
        }

        try {
            mIImageService.putCacheImage(key, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void upLoadImage(final String key, final String extra) {
        if (!mIsConnected) { // waiting connected
            mPendingTask.add(new Runnable() {
                @Override
                public void run() {
                    upLoadImage(key, extra);
                }
            });
            return;
        }

        try {
            mIImageService.uploadImage(key, extra);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null in three cases: when not connected, when the call throws, or when the service
     * itself returns null.
     */
    public String[] getCachedImageIds() {
        if (!mIsConnected) {// not connected
            CsDebug.logD(TAG, "Service is not available");
            return null;
        }

        String[] ret = null;
        try {
            ret = mIImageService.getCachedImageIds();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
