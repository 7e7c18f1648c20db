/*
 * Connects an app to a remote robot service over a bound Binder connection and relays commands one
 * way and events the other. The constructors bind to the service and register a package receiver.
 * When the connection comes up, mCallback is registered with the service and an "sdk_auth" or
 * "active" command is sent. Service events come in through mCallback, pass through send2User,
 * which records mId, and then reach the user Callback. A disconnect marks the service as crashed
 * and calls handleServiceCrash, and the next connection calls handleServiceRcovery. release()
 * reverses the setup.
 */
package com.braririo.service.agent;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.braririo.service.IClientId;
import com.braririo.service.IKiwiService;
import com.braririo.service.hardware.IRobotInfo;
import com.braririo.service.sdk.Config;
import com.braririo.utils.HttpHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The type Base agent.
 */
public abstract class BaseAgent {

    /**
     * The constant PKG.
     */
    public final static String PKG = "com.braririo.service";
    /**
     * The constant CLS.
     */
    public final static String CLS = "com.braririo.service.KiwiService";
    private HttpHelper mHttp;
    /**
     * The M service.
     */
    IKiwiService mService = null;
    /**
     * The M cx.
     */
    Context mCx = null;
    /**
     * The M user callback.
     */
    Callback mUserCallback = null;
    /**
     * The M install receiver.
     */
    BroadcastReceiver mInstallReceiver;
    /**
     * The M is bound.
     */
    boolean mIsBound = false;
    /**
     * The M id.
     */
    public String mId = null;
    /**
     * The M is kiwi crashed.
     */
    boolean mIsKiwiCrashed = false; // Kiwi service has crashed
    /**
     * The M client id.
     */
    IClientId mClientId;


    static final String TAG = "xxx_BaseAgent";


    /**
     * Binder stub passed to the service with every register, unregister and command call, so the
     * service can call back into this agent.
     */
    private IKiwiAgentCallback mCallback = new IKiwiAgentCallback.Stub() {
        String id = null;

        @Override
        public void idSet(String id) {
            this.id = id;
            Log.d(TAG, "id_set(" + this.id + ")");
        }

        @Override
        public String idGet() {
            return id;
        }

        @Override
        public void receiveEvent(String[] cmd, byte[] data) throws RemoteException {
            Log.d(TAG, "proxy Svr cmd:" + Arrays.toString(cmd) + ", data=" + data);
            send2User(cmd, data);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) throws RemoteException {
            Log.d(TAG, "onActivityResult: requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data + ", result:" + data.getStringExtra("app_result"));
            send2User(requestCode, resultCode, data);
        }
    };
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected: " + mCx.getPackageName() + ", mIsKiwiCrashed:" + mIsKiwiCrashed);
            mService = IKiwiService.Stub.asInterface(iBinder);
            try {
                if (mService != null) {
                    // The stub is unregistered before it is registered again, so each connection
                    // starts from a fresh registration of the same stub and client id.
                    mService.unregisterCallback(mCallback, mClientId);
                }
                mService.registerCallback(mCallback, mClientId);
            } catch (Exception e) {
                Log.e(TAG, "registerCallback", e);
            }

            // The flag is cleared before the hook runs, so recovery runs once per disconnect and
            // never on the first connection.
            if (mIsKiwiCrashed) {
                //reset kiwi service crash flag
                mIsKiwiCrashed = false;
                handleServiceRcovery();
            }

            // Both branches use command key 99. The auth form carries the caller id, the package
            // name and the upper-cased SHA1 fingerprint of the app's first signing certificate;
            // the other form announces only the caller id and the package name.
            if (Config.DEV_AUTH) {
                send2Svr(
                        new String[]{"service", "sdk_auth", "id", mClientId.getCallerId(),
                                "clientId",
                                "appId", mCx.getPackageName(),
                                getKeyHash("SHA1").toUpperCase()}, null, 99);

            } else {
                send2Svr(new String[]{"service", "active", "id", mClientId.getCallerId(),
                        mCx.getPackageName()}, 99);
            }

        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected error!!!!!!!!!!!!!!!!!!!!!! wiki service crash !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            // The flag makes the next onServiceConnected run the recovery hook. With mService
            // null, the send methods log and skip until reconnection. mIsBound stays true, so
            // bind() will not request a new binding here.
            mIsKiwiCrashed = true;
            handleServiceCrash();
            mService = null;
        }
    };

    /**
     * Instantiates a new Base agent.
     *
     * @param cx       the cx
     * @param clientId the client id
     */
    public BaseAgent(Context cx, IClientId clientId) {
        Log.d(TAG, "Config.DEV_AUTH:" + Config.DEV_AUTH);
        Log.d(TAG, "Config.DEV_APP_AUTH:" + Config.DEV_APP_AUTH);
        mCx = cx;
        mClientId = clientId;
        // When DEV_APP_AUTH is set, construction fails before anything is bound or registered.
        if (Config.DEV_APP_AUTH) {
            throw new RuntimeException("The version of SDK is Only for 3rd party developer!");
        }
        bind(BaseAgent.PKG, BaseAgent.CLS);
        pkgMonitor();
    }

    /**
     * Unlike the public constructor, this one skips the DEV_APP_AUTH check and sets the user
     * callback before binding, so events from the first connection can reach it.
     */
    private BaseAgent(Context cx, IClientId clientId, Callback userCallback) {
        mCx = cx;
        mUserCallback = userCallback;
        mClientId = clientId;
        bind(BaseAgent.PKG, BaseAgent.CLS);
        pkgMonitor();
    }

    /**
     * Unsupported constructor; it always throws.
     *
     * @param cx           the cx
     * @param clientId     the client id
     * @param pkg          the service package
     * @param pkg_cls_name the service class name
     */
    public BaseAgent(Context cx, IClientId clientId, String pkg, String pkg_cls_name) {
        Log.d(TAG, "Config.DEV_AUTH:" + Config.DEV_AUTH);
        Log.d(TAG, "Config.DEV_APP_AUTH:" + Config.DEV_APP_AUTH);
        Log.d(TAG, "!!! please not use the constructor !!!");
        mCx = cx;
        mClientId = clientId;

        throw new RuntimeException("The version of SDK is Only for 3rd party developer!");
    }

    /**
     * Binds to the given package and class, but PackageReceiver still rebinds only to PKG/CLS
     * after a replace.
     */
    private BaseAgent(Context cx, IClientId clientId, Callback userCallback, String pkg_name, String pkg_cls_name) {
        mCx = cx;
        mUserCallback = userCallback;
        mClientId = clientId;
        bind(pkg_name, pkg_cls_name);
        pkgMonitor();
    }


    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return mCx;
    }

    /**
     * Sets callback.
     *
     * @param cb the cb
     */
    public void setCallback(Callback cb) {
        mUserCallback = cb;
    }


    /**
     * The interface Callback.
     */
    public interface Callback {
        /**
         * Handle event.
         *
         * @param cmd  the cmd
         * @param data the data
         */
        public void handleEvent(String[] cmd, byte[] data);

    }

    /**
     * Pkg monitor.
     */
    void pkgMonitor() {
        // Unregistering the previous receiver first keeps repeated calls from leaving two
        // receivers registered.
        if (mInstallReceiver != null)
            mCx.unregisterReceiver(mInstallReceiver);
        // 创建一个意图过滤器
        IntentFilter intentFilter = new IntentFilter();
        // 添加动作，监听软件的安装和卸载
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // The "package" data scheme below is required because package broadcasts carry a package:
        // URI, and a filter with no scheme would not match them.
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // 过滤包名
        intentFilter.addDataScheme("package");
        // 注册广播接收者
        mInstallReceiver = new PackageReceiver();
        // The receiver is registered on mCx, and release() must unregister it there.
        mCx.registerReceiver(mInstallReceiver, intentFilter);
    }

    /**
     * The type Package receiver.
     */
    public class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String packName;
            String action = intent.getAction();
            // Additions and removals are only logged; only a replace triggers work.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                Log.d(TAG, "安装了 :" + intent.getData().getEncodedSchemeSpecificPart());
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Log.d(TAG, "卸载了 :" + intent.getData().getEncodedSchemeSpecificPart());
            } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                packName = intent.getData().getEncodedSchemeSpecificPart();
                Log.d(TAG, "重新安裝了 :" + packName);
                // After the service's own package is replaced, the flag is reset so that bind()
                // does not return early and a fresh bindService call is made.
                if (packName.equals(PKG)) {
                    Log.d(TAG, "重新bind Kiwi service");
                    mIsBound = false;
                    bind(PKG, CLS);
                }
            }

        }

    }


    /**
     * Bind to the service.
     */
    boolean bind(String pkg, String cls) {
        Log.d(TAG, "+bind:" + mIsBound);
        // While the flag is set, this returns true without calling bindService again.
        if (mIsBound) {
            return true;
        }
        Intent intent = new Intent();
        intent.setClassName(pkg, cls);
        intent.putExtra("caller", mClientId.getCallerId());
        // A true result means only that the bind request was accepted. mService stays null until
        // onServiceConnected, so a send2Svr made right after construction logs an error and sends
        // nothing.
        mIsBound = mCx.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!mIsBound)
            Log.d(TAG, "bindService: isBound=" + mIsBound + " " + pkg + "/" + cls);
        Log.d(TAG, "-bind:" + mIsBound);
        return mIsBound;

    }


    /**
     * Release.
     */
    public void release() {
        Log.d(TAG, "+release:" + mIsBound);
        // The receiver goes first, so a package replace during teardown cannot rebind. A second
        // release() passes a receiver that is no longer registered, which Android rejects with
        // IllegalArgumentException.
        mCx.unregisterReceiver(mInstallReceiver);
        // mId is still null here if no "service active id" event has arrived.
        send2Svr(new String[]{"service", "idle", "id", mId}, 99);
        if (mUserCallback != null)
            mUserCallback.handleEvent(new String[]{"service", "idle"}, null);
        // The user callback has already been told "idle" even if the agent was never bound.
        if (!mIsBound)
            return;
        try {
            if (mService != null)
                mService.unregisterCallback(mCallback, mClientId);
        } catch (Exception e) {
            Log.e(TAG, "unregisterCallback", e);
        }
        mCx.unbindService(mConnection);

        mIsBound = false;
        Log.d(TAG, "-release:" + mIsBound);
    }

    /**
     * Gets robot info.
     *
     * @return the robot info
     */
    public IRobotInfo getRobotInfo() {
        // Returns null when the service is not connected or when the remote call throws.
        IRobotInfo info = null;
        try {
            if (mService != null)
                info = mService.getRobotInfo(mClientId);
        } catch (RemoteException e) {
            Log.e(TAG, "getRobotInfo", e);
        }
        return info;
    }

    /**
     * @param cmd    the cmd
     * @param cmdKey the cmd key
     */
    public void send2Svr(String[] cmd, int cmdKey) {
        // Sends no data, and cmdKey becomes the eventType argument.
        send2Svr(cmd, null, cmdKey);
    }

    /**
     * Send 2 svr sync string.
     *
     * @param cmd    the cmd
     * @param cmdKey the cmd key
     * @return the string
     */
    public synchronized String send2SvrSync(String[] cmd, int cmdKey) {
        // Returns the service's reply from cmd2, or null when disconnected or when the call fails.
        // Because it locks this object, incoming events in send2User wait until the call returns.
        String result = null;
        try {
            if (mService != null) {
                result = mService.cmd2(cmd, null, mClientId, cmdKey, mCallback);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "cmd", e);
        }
        return result;
    }

    /**
     * @param cmd       the cmd
     * @param data      the data
     * @param eventType the event type
     */
    public synchronized void send2Svr(String[] cmd, byte[] data, int eventType) {
        try {
            if (mService != null) {
                Log.d(TAG, "send2Svr: " + Arrays.toString(cmd));
                // The call returns no result, and a RemoteException is only logged, so callers
                // cannot tell whether a command failed.
                mService.cmd(cmd, data, mClientId, eventType, mCallback);
            } else {
                Log.e(TAG, "error!, send2Svr mService=" + mService);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "error!", e);
        }
    }

    /**
     * Send 2 svr.
     *
     * @param intent the intent
     */
    public synchronized void send2Svr(Intent intent) {
        try {
            if (mService != null) {
                // Results of the started activity come back through mCallback.onActivityResult.
                mService.startActivity(mClientId, intent);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "cmd", e);
        }
    }

    /**
     * Keeps the id from a "service active id" event and forwards the event to the user callback.
     *
     * @param cmd  the cmd
     * @param data the data
     */
    public synchronized void send2User(String[] cmd, byte[] data) {
        Log.d(TAG, "send2User:" + Arrays.toString(cmd) + ", data=" + data);
        // Evaluation stops at the first mismatch, but an array that starts "service","active","id"
        // needs a fourth element. For example, {"service","active","id","abc"} sets mId to "abc".
        if (cmd[0].equals("service") && cmd[1].equals("active") && cmd[2].equals("id")) {
            mId = cmd[3];
        }
        if (mUserCallback != null)
            mUserCallback.handleEvent(cmd, data);
    }

    /**
     * Send 2 user.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    protected void send2User(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Handle service crash.
     */
    protected abstract void handleServiceCrash();

    /**
     * Handle service rcovery.
     */
    protected abstract void handleServiceRcovery();


    /**
     * Produces lowercase hex byte pairs joined by colons. Masking with 255 stops negative bytes
     * from sign-extending: byte -1 becomes "ff", and 0x0A becomes "a", which is padded to "0a". A
     * 20-byte SHA1 digest gives 59 characters.
     */
    private static String doFingerprint(byte[] certificate, String type) throws Exception {
        MessageDigest instance = MessageDigest.getInstance(type);
        instance.update(certificate);
        byte[] digest = instance.digest();
        String hexstr = "";
        for (int i = 0; i < digest.length; i++) {
            if (i != 0) {
                hexstr = hexstr + ":";
            }
            String byteString = Integer.toHexString(digest[i] & 255);
            if (byteString.length() == 1) {
                hexstr = hexstr + "0";
            }
            hexstr = hexstr + byteString;
        }
        return hexstr;
    }

    /**
     * Fingerprints only the first signature reported with GET_SIGNATURES, and returns null on any
     * failure after logging it.
     */
    private String getKeyHash(String type) {
        try {
            String key = doFingerprint(
                    mCx.getPackageManager().getPackageInfo(
                            mCx.getPackageName(),
                            PackageManager.GET_SIGNATURES).signatures[0].toByteArray(),
                    type
            );
            Log.e(TAG, type + ": " + key);
            return key;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        return null;

    }


    /**
     * Result that both auth methods return; this class reads it but never assigns it.
     */
    boolean mAuth = false;

    /**
     * Runs checkAuth2 on a new thread and blocks the caller until that thread signals, then
     * returns mAuth. The done flag, checked in a loop under the lock, covers a notify that comes
     * before wait and any spurious wakeup. If checkAuth2 throws, the trace is printed and the
     * waiter is still released.
     */
    boolean _checkAuth2(String sdkclientid, String appid, String pkg, final String sha1) {
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkAuth2(sdkclientid, appid, pkg, sha1);
                } catch (Throwable th) {
                    try {
                        th.printStackTrace();
                    } catch (Throwable th2) {
                        synchronized (lock) {
                            done[0] = true;
                            lock.notify();
                        }
                        throw th2;
                    }
                }
                synchronized (lock) {
                    done[0] = true;
                    lock.notify();
                }
            }
        }).start();
        synchronized (lock) {
            try {
                while (!done[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mAuth;
    }

    /**
     * Here it only returns mAuth; being package-private and non-final, it can be overridden by
     * subclasses in this package.
     */
    boolean checkAuth2(String sdkclientid, String appid, String pkg, final String sha1) {
        return mAuth;
    }
}
