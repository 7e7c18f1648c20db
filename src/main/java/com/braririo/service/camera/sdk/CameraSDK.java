/*
 * Client wrapper around a bound camera service. register binds to CameraService, and once
 * connected it registers mCallback with the service under a random per-instance id and the
 * requested modules. Binder and timer callbacks are all posted to the main looper, so connection
 * state changes, client callbacks and queued preview requests run there. Calls made while
 * unconnected mostly log and return false, 0 or null. Only the two preview setters queue
 * themselves in mPendingTask, which is replayed after the next connection. Callers call register
 * first and unregister to drop the service-side callback and unbind.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braririo.app.visualtracking.TrackerParameter;
import com.braririo.service.camera.common.CsDebug;
import com.braririo.service.camera.common.ICamService;
import com.braririo.service.camera.common.ICamServiceCB;
import com.braririo.service.camera.common.ModuleInfo;
import com.braririo.service.camera.common.ModuleParam;
import com.braririo.service.camera.sdk.provider.manager.face.FaceRecognitionDataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraSDK {
    private static final String TAG = "CameraSDK";

    /**
     * connected is set only after registerCallback returns without a RemoteException, not merely
     * when the binder arrives.
     */
    public enum ConnectState {
        unconnected,
        connected
    }

    /**
     * The connection callbacks write this on the main thread, and unregister also resets it.
     */
    private ConnectState mConnectState = ConnectState.unconnected;

    private ICamService mICamService = null;

    private Context mContext = null;
    private CameraSDKCallback mCameraSDKCallback = null;
    /**
     * Stored in register and setRequestModules, then passed to registerCallback at each
     * connection, so a value set while unconnected still takes effect.
     */
    private int mRequestModules = 0;
    /**
     * Filled only by setPreview and setPreviewWOCheck while unconnected; onServiceConnected posts
     * each entry to the main handler and then clears the list.
     */
    private List<Runnable> mPendingTask = new ArrayList<>();
    /**
     * Random for each instance; it identifies this client in the register, unregister,
     * request-module and plugin attach/detach calls.
     */
    private String mUUIDString;
    private Handler mMainHandler;
    /**
     * True from bindService in register until unbindService in unregister.
     */
    private volatile boolean mBound = false;
    /**
     * Replaced on each checkPreview, so only the most recent auto-off countdown stays live.
     */
    private Timer mPreviewTimer = null;

    /**
     * Sets up Gson, the main-thread handler and the face data manager's content resolver before
     * any binding; binding waits for register.
     */
    public CameraSDK(Context context) {
        CsDebug.logD(TAG, "CameraSDK");
        mContext = context;
        mUUIDString = UUID.randomUUID().toString();
        mGson = new Gson();
        mMainHandler = new Handler(Looper.getMainLooper());
        initProviders(mContext);
    }

    private void initProviders(Context context) {
        FaceRecognitionDataManager.getInstance().init(context.getContentResolver());
    }

    public interface CameraSDKCallback {
        void onConnected(boolean isConnected);

        void onOutput(Map<Integer, OutputData> data);

        void onPictureTaken(String filepath);
    }

    private Gson mGson;

    /**
     * Binder calls arrive on a binder thread, so each one is posted to the main handler and the
     * client callback always runs on the main thread.
     */
    private ICamServiceCB.Stub mCallback = new ICamServiceCB.Stub() {

        @Override
        public void onOutput(final String outputString) throws RemoteException {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // TypeToken keeps the generic map type, so Gson turns the JSON object keys
                    // into Integer. For example {"1":{…}} becomes key 1 mapped to an OutputData.
                    Type type = new TypeToken<Map<Integer, OutputData>>() {
                    }.getType();
                    Map<Integer, OutputData> map = mGson.fromJson(outputString, type);
                    // mCameraSDKCallback is only set by register and may still be null.
                    if (mCameraSDKCallback != null)
                        mCameraSDKCallback.onOutput(map);
                }
            });
        }

        @Override
        public void onPictureTaken(final String filepath) throws RemoteException {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCameraSDKCallback != null)
                        mCameraSDKCallback.onPictureTaken(filepath);
                }
            });
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CsDebug.logD(TAG, "onServiceConnected++");
                    // unregister may have run before this posted runnable; skipping here stops a
                    // registration from happening after the unbind.
                    if (!mBound) {
                        CsDebug.logD(TAG, "not bound, onServiceConnected--");
                        return;
                    }
                    CsDebug.logD(TAG, "onServiceConnected.id = " + mUUIDString);
                    mICamService = ICamService.Stub.asInterface(service);
                    try {
                        // If this throws, mICamService is still assigned but the state stays
                        // unconnected, so the guarded methods keep skipping and onConnected(true)
                        // is not sent.
                        mICamService.registerCallback(mUUIDString, mRequestModules, mCallback);
                        mConnectState = ConnectState.connected;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    if ((mConnectState == ConnectState.connected) && (mCameraSDKCallback != null))
                        mCameraSDKCallback.onConnected(true);

                    // Tasks are posted rather than run inline, so they run after this runnable
                    // ends. If registration failed, a replayed setPreview sees the unconnected
                    // state and queues itself again.
                    for (Runnable r : mPendingTask)
                        mMainHandler.post(r);
                    mPendingTask.clear();
                    CsDebug.logD(TAG, "onServiceConnected--");
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CsDebug.logD(TAG, "onServiceDisconnected++");
                    CsDebug.logD(TAG, "onServiceDisconnected.id = " + mUUIDString);
                    // mBound is left set, so the binding remains and a later reconnection runs
                    // onServiceConnected again, which registers again with the same id.
                    mConnectState = ConnectState.unconnected;
                    mICamService = null;
                    if (mCameraSDKCallback != null)
                        mCameraSDKCallback.onConnected(false);
                    CsDebug.logD(TAG, "onServiceDisconnected--");
                }
            });
        }
    };

    /**
     * Returns early only when already connected. The callback and modules are stored before
     * binding because the connection result arrives later, in onServiceConnected, where they are
     * used.
     */
    public synchronized void register(CameraSDKCallback callback, int requestModules, String PKG_NAME) {
        CsDebug.logD(TAG, "register++");
        CsDebug.logD(TAG, "packageName=" + PKG_NAME + ",register.id = " + mUUIDString);
        if (mConnectState == ConnectState.connected) {
            CsDebug.logD(TAG, "already connected, register--");
            return;
        }
        mICamService = null;
        mCameraSDKCallback = callback;
        mRequestModules = requestModules;

        Intent i = new Intent();
        // Explicit component so the bind goes to that exact service class.
        i.setClassName("com.braririo.service.camera", "com.braririo.service.camera.service.CameraService");
        mContext.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
        // onServiceConnected and unregister both check this flag to tell whether this instance
        // still holds the binding.
        mBound = true;
        CsDebug.logD(TAG, "register--");
    }

    /**
     * Does nothing only when neither connected nor bound. The service callback is removed only
     * when connected. Since unbindService does not fire onServiceDisconnected, the state is reset
     * here, and the client gets no onConnected(false).
     */
    public synchronized void unregister(String PKG_NAME) {
        CsDebug.logD(TAG, "unregister++");
        CsDebug.logD(TAG, "packageName=" + PKG_NAME + ",unregister.id = " + mUUIDString);
        if ((mConnectState == ConnectState.unconnected) && !mBound) {
            CsDebug.logD(TAG, "not connected, unregister--");
            return;
        }

        try {
            if (mConnectState == ConnectState.connected)
                mICamService.unregisterCallback(mUUIDString);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (mBound) {
            mContext.unbindService(mServiceConnection);
            mBound = false;
            mConnectState = ConnectState.unconnected;
            mICamService = null;
        }
        CsDebug.logD(TAG, "unregister--");
    }

    /**
     * Returns true only when the service call went through; while unconnected the value is kept
     * for the next registration and false is returned.
     */
    public boolean setRequestModules(int requestModules) {
        CsDebug.logD(TAG, "setRequestModules++");
        CsDebug.logD(TAG, "setRequestModules.id = " + mUUIDString);
        boolean ret = false;
        mRequestModules = requestModules;
        if ((mConnectState != ConnectState.unconnected) && (mICamService != null)) {
            try {
                mICamService.setRequestModules(mUUIDString, mRequestModules);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            CsDebug.logD(TAG, "setRequestModules--");
        }
        return ret;
    }

    /**
     * Not queued when unconnected; returns false then, and also on a RemoteException.
     */
    public boolean setReloadModel(int module_type) {
        CsDebug.logD(TAG, "setReloadModel++");
        CsDebug.logD(TAG, "setReloadModel.id = " + mUUIDString);
        boolean ret = false;
        if ((mConnectState != ConnectState.unconnected) && (mICamService != null)) {
            try {
                mICamService.reloadModels(module_type);
                ret = true;
                CsDebug.logD(TAG, "setReloadModel--");
            } catch (RemoteException e) {
                e.printStackTrace();
                CsDebug.logD(TAG, "setReloadModel--");
            }
        } else {
            CsDebug.logD(TAG, "not connected or mICamService is null, setReloadModel--");
        }
        return ret;
    }

    /**
     * data holds alternating key/value entries with String keys at even indexes and must have even
     * length. For example {"cmd","x","a","1"} becomes {"cmd":"x","a":"1"}.
     */
    public String user_cmd(Object[] data) {
        return user_cmd(data, (byte[]) null);
    }

    public String user_cmd(Object[] data, byte[] jpeg_data) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            for (int i = 0; i < data.length; i += 2) {
                json.put((String) data[i], data[i + 1]);
            }
            return user_cmd(json, jpeg_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks only mICamService, not the connect state. Returns the service's reply, or null when
     * there is no service binder or the call throws.
     */
    private String user_cmd(JSONObject data, byte[] jpeg_data) {
        try {
            if (mICamService != null) {
                return mICamService.cmd(data.toString(), jpeg_data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void takePicture() {
        CsDebug.logD(TAG, "takePicture++");
        CsDebug.logD(TAG, "takePicture.id = " + mUUIDString);
        if ((mConnectState != ConnectState.unconnected) && (mICamService != null)) {
            try {
                mICamService.takePicture();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            CsDebug.logD(TAG, "takePicture--");
        } else {
            CsDebug.logD(TAG, "not connected or mICamService is null, takePicture--");
        }
    }

    private static final int CHECK_PREVIEW_SEC = 20;

    /**
     * Each call cancels the previous Timer and starts a new one that posts setPreview(false) to
     * the main thread after 20 s (20 * 1000 = 20000 ms).
     */
    private void checkPreview() {
        if (mPreviewTimer != null) mPreviewTimer.cancel();
        mPreviewTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it posts setPreview(false) to keep
        // preview calls on the main thread.
        mPreviewTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPreview(false);
                    }
                });
            }
        }, CHECK_PREVIEW_SEC * 1000);

    }

    /**
     * Enabling re-arms the 20 s auto-off before the state check, so even a queued enable starts
     * the countdown, and its replay re-arms it. For example, enabling at t=0 and again at t=15
     * turns preview off at t=35. The timer's own setPreview(false) does not re-arm.
     */
    public void setPreview(final boolean enable) {
        if (enable) checkPreview();
        CsDebug.logD(TAG, "setPreview++");
        if ((mConnectState != ConnectState.unconnected) && (mICamService != null)) {
            CsDebug.logD(TAG, "setPreview.enable = " + enable);
            try {
                mICamService.enablePreview(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            CsDebug.logD(TAG, "setPreview--");
        } else {
            // not connected, use pending task.
            mPendingTask.add(new Runnable() {
                @Override
                public void run() {
                    setPreview(enable);
                }
            });
            CsDebug.logD(TAG, "not connected or mICamService is null, setPreview--");
        }
    }

    /**
     * Same path as setPreview but never touches the timer, so an auto-off armed by an earlier
     * setPreview(true) still fires.
     */
    public void setPreviewWOCheck(final boolean enable) {
        CsDebug.logD(TAG, "setPreviewWOCheck++");
        if ((mConnectState != ConnectState.unconnected) && (mICamService != null)
                ) {
            CsDebug.logD(TAG, "setPreview.enable = " + enable);
            try {
                mICamService.enablePreview(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            CsDebug.logD(TAG, "setPreviewWOCheck--");
        } else {
            // not connected, use pending task.
            mPendingTask.add(new Runnable() {
                @Override
                public void run() {
                    setPreviewWOCheck(enable);
                }
            });
            CsDebug.logD(TAG, "not connected or mICamService is null, setPreviewWOCheck--");
        }
    }


    /**
     * Returns the service's value when connected; 0 when unconnected or when the call throws.
     */
    @Deprecated
    public int attachPluginModule(ModuleInfo moduleInfo) {
        CsDebug.logD(TAG, "attachPluginModule++");
        if ((mConnectState != ConnectState.unconnected) && (mICamService != null)) {
            try {
                return mICamService.attachPluginModule(mUUIDString, moduleInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
                CsDebug.logD(TAG, "attachPluginModule--");
                return 0;
            }
        } else {
            CsDebug.logD(TAG, "not connected or mICamService is null, attachPluginModule--");
            return 0;
        }
    }

    /**
     * Same flow as the ModuleInfo variant, but sends a ModuleParam through
     * attachPluginModuleWithParam.
     */
    public int attachPluginModule(ModuleParam moduleParam) {
        CsDebug.logD(TAG, "attachPluginModule++");
        if ((mConnectState != ConnectState.unconnected) && (mICamService != null)) {
            try {
                return mICamService.attachPluginModuleWithParam(mUUIDString, moduleParam);
            } catch (RemoteException e) {
                e.printStackTrace();
                CsDebug.logD(TAG, "attachPluginModule--");
                return 0;
            }
        } else {
            CsDebug.logD(TAG, "not connected or mICamService is null, attachPluginModule--");
            return 0;
        }
    }

    /**
     * Has no result and is not queued; while unconnected the request is only logged.
     */
    public void detachPluginModule(int type) {
        CsDebug.logD(TAG, "detachPluginModule++");
        if ((mConnectState != ConnectState.unconnected) && (mICamService != null)) {
            try {
                mICamService.detachPluginModule(mUUIDString, type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            CsDebug.logD(TAG, "detachPluginModule--");
        } else {
            CsDebug.logD(TAG, "not connected or mICamService is null, detachPluginModule--");
        }
    }

    /**
     * Sends one "cmd" pair plus six parameter pairs, each value turned into a string by
     * String.valueOf; the reply from user_cmd is discarded.
     */
    public void setTrackParameter(TrackerParameter tp) {
        user_cmd(new String[]{"cmd", "_track_set_paramter",
                "track_set_parameter", String.valueOf(tp.getMin_PeakVal()),
                "track_set_parameter1", String.valueOf(tp.getFailureDetectVal()),
                "Min_PeakVal4Train", String.valueOf(tp.getMin_PeakVal4Train()),
                "Max_PeakVal4Train", String.valueOf(tp.getMax_PeakVal4Train()),
                "Min_PeakVal_t0", String.valueOf(tp.getMin_PeakVal_t0()),
                "Min_PeakVal4Detect", String.valueOf(tp.getMin_PeakVal4Detect())});
    }
}
