/*
 * Sets up process-wide services when the app starts and hands out shared clients to the rest of
 * the app. A static block first points the network library's service notification at this app's
 * ids and creator. onCreate does nothing in the LeakCanary analyzer process. Otherwise it
 * initialises the auto-connect and signaling helpers, starts the signaling service, initialises
 * Realm, sets the current product from stored properties and installs an RxJava error handler. The
 * connection callbacks pass status changes and incoming messages to EventBusDispatcher. Some
 * getters cache their object while others build a new one on each call.
 */
package com.braririo.android.kiwigarden;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Product;
import com.braririo.android.kiwigarden.data.push.PushManager;
import com.braririo.android.kiwigarden.data.rtc.RtcController;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.AppPropertiesImpl;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.EventBusDispatcher;
import com.braririo.android.kiwigarden.notification.NotificationConfig;
import com.braririo.android.kiwigarden.notification.NotificationCreatorImpl;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.android.kiwigarden.videocall.SignalingConnectHelper;
import com.braririo.android.kiwigarden.videocall.SignalingService;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.notification.NotificationBuilder;
import com.squareup.leakcanary.LeakCanary;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;

import java.io.IOException;

public class KGApplication extends Application {
    private static final String TAG = "KGApplication";

    static {
        // Runs once when the class is loaded, before onCreate, so later library notifications
        // already use these ids and this creator.
        NotificationBuilder.NOTIFICATION_ID = NotificationConfig.SERVICE_NOTIFICATION_ID;
        NotificationBuilder.ICON_RES_ID = NotificationConfig.SERVICE_ICON_RES_ID;
        NotificationBuilder.TITLE_RES_ID = NotificationConfig.SERVICE_TITLE_RES_ID;
        NotificationBuilder.MESSAGE_RES_ID = NotificationConfig.SERVICE_MESSAGE_RES_ID;

        NotificationBuilder.setNotificationCreator(new NotificationCreatorImpl());
    }

    /**
     * Replaced by getConnectionManager whenever its service is no longer connected.
     */
    private ConnectionManager mConnectionManager;
    /**
     * Rebuilt on every getter call. These fields only keep the latest client and are cleared when
     * the UI is hidden.
     */
    private MiboServiceClient mMiboServiceClient, mMiboServiceClientV2;
    private AppProperties mAppProperties;
    private PushManager mPushManager;
    private RtcController mRtcController;

    /**
     * Registered on both transports whenever the connection status property changes. Connect and
     * disconnect both ask EventBusDispatcher to refresh the status; errors are only logged.
     */
    private ConnectionManager.ConnectCallback mConnectCallback = new ConnectionManager.ConnectCallback() {
        @Override
        public void onConnected(Connection connection) throws Exception {
            Log.d(TAG, "onConnected");
            EventBusDispatcher.getInstance().updateConnectionStatus();
        }

        @Override
        public void onDisconnected(Connection connection, String reason) throws Exception {
            Log.d(TAG, "onDisconnected: connection = " + connection + ", reason = " + reason);
            EventBusDispatcher.getInstance().updateConnectionStatus();

        }

        @Override
        public void onError(Connection connection, int error) throws Exception {
            Log.d(TAG, "onError");
        }
    };

    /**
     * Handed out by getAppReceiveDataCallback. Only whole messages move on, through dispatchEvent;
     * file start, progress and completion are just logged.
     */
    private ConnectionManager.ReceiveDataCallback mReceiveDataCallback = new ConnectionManager.ReceiveDataCallback() {
        @Override
        public void onReceiveFile(Connection connection, String outputFullPath, Message message) throws Exception {
            Log.d(TAG, "onReceiveFile: ");
        }

        @Override
        public void onReceiveMessage(Connection connection, Message message) throws Exception {
            Log.d(TAG, "onReceiveMessage:" + message.getContent());
            EventBusDispatcher.getInstance().dispatchEvent(message);
        }

        @Override
        public void onFileStart(Connection connection, Message message) throws Exception {
            Log.d(TAG, "onFileStart: ");
        }

        @Override
        public void onFileProgress(Connection connection, Message message, double percentage) throws Exception {
            Log.d(TAG, "onFileProgress: ");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        // Each getter call here builds a fresh instance, so AutoConnectHelper receives its own
        // AppProperties.
        AutoConnectHelper.getInstance().init(this, getConnectionManager(), getAppProperties());
        SignalingConnectHelper.getInstance().init(this);

        startSignalingService();
        Realm.init(this);
        InitEnvironment();
        // for RxJava2 undeliverable exception
        RxJavaPlugins.setErrorHandler(e -> {
            // Unwrapping lets the checks below see the real failure. For example, an
            // UndeliverableException wrapping a SocketException becomes an IOException and is
            // dropped silently.
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            if ((e instanceof IOException)) {
                // fine, irrelevant network problem or API that throws on cancellation
                return;
            }
            if (e instanceof InterruptedException) {
                // fine, some blocking code was interrupted by a dispose call
                Log.d(TAG, "onCreate: " + e.toString());
                return;
            }
            // Programming errors go to the current thread's uncaught-exception handler instead of
            // being swallowed, the same as IllegalStateException below.
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                // that's likely a bug in the application
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }
            if (e instanceof IllegalStateException) {
                // that's a bug in RxJava or in a custom operator
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }
            // Anything not matched above is only logged as a warning.
            Log.w("Undeliverable exception", e);
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext is the earliest application callback, so the secondary dex files are
        // installed before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // The UI is no longer visible, so both HTTP clients are dropped; their getters build new
        // ones on the next call anyway.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            mMiboServiceClient = null;
            mMiboServiceClientV2 = null;
        }
    }

    private void startSignalingService() {
        Intent gcmIntentService = new Intent(getApplicationContext(), SignalingService.class);
        // From Android O, background apps must use startForegroundService. The platform then
        // expects the started service to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getApplicationContext().startForegroundService(gcmIntentService);
        } else {
            getApplicationContext().startService(gcmIntentService);
        }
    }

    private void enableStrictMode() {
        // Release builds get no StrictMode policy. Other builds detect all violations, show a
        // dialog for thread-policy hits and log VM-policy hits.
        if (BuildInfo.isReleaseBuild()) {
            return;
        }

        StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
                .detectAll();
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
                .detectAll();
        if (BuildInfo.isBetaBuild()) {
            threadPolicyBuilder.penaltyDialog();
            vmPolicyBuilder.penaltyLog();

        } else {
            threadPolicyBuilder.penaltyDialog();
            vmPolicyBuilder.penaltyLog();
        }
        StrictMode.setThreadPolicy(threadPolicyBuilder.build());
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
    }

    public ConnectionManager getConnectionManager() {
        // The cached manager is reused only while its service is connected. A null or disconnected
        // one is replaced, so callers may receive a different instance than before.
        if (mConnectionManager == null || !mConnectionManager.isServiceConnected()) {
            mConnectionManager = ConnectionManager.Factory.create(this, this.getPackageName());
        }
        return mConnectionManager;
    }

    public MiboServiceClient getMiboServiceClient() {
        // UrlUtils turns the v1 endpoint pattern into this app's URL; HTTP logging is enabled only
        // in debug builds.
        String url = UrlUtils.getSkuUrl(getApplicationContext(), "api.service-%1$s.example/v1");
        Log.d(TAG, "getMiboServiceClient: " + url);

        mMiboServiceClient = new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint(url)
                .setPort(-1)
                .enableHttpLog(BuildInfo.isDebugBuild())
                .build();
        return mMiboServiceClient;
    }

    public MiboServiceClient getMiboServiceClientV2() {
        String url = UrlUtils.getSkuUrl(getApplicationContext(), "api.service-%1$s.example/v2");
        Log.d(TAG, "getMiboServiceClientV2: " + url);

        // Same build as getMiboServiceClient, but with the v2 endpoint pattern.
        mMiboServiceClientV2 = new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint(url)
                .setPort(-1)
                .enableHttpLog(BuildInfo.isDebugBuild())
                .build();
        return mMiboServiceClientV2;
    }

    public AppProperties getAppProperties() {
        // Each call creates a new AppPropertiesImpl, attaches a new listener and overwrites the
        // field. onCreate alone calls this twice, once for AutoConnectHelper and once in
        // InitEnvironment.
        mAppProperties = new AppPropertiesImpl(this);

        mAppProperties.addOnPropertyChangeListener(new AppProperties.OnPropertyChangeListener() {
            @Override
            public PropertyKey[] getObservedPropertyKeys() {
                // Only changes to CONNECTION_STATUS trigger onChange.
                return new PropertyKey[] {
                        PropertyKey.CONNECTION_STATUS
                };
            }

            @Override
            public void onChange(PropertyKey key) {
                // Listening restarts on Wifi and Internet with the same callback.
                // getConnectionManager may hand back a rebuilt manager if the old service
                // disconnected.
                getConnectionManager().startListen(TransportType.Wifi, mConnectCallback);
                getConnectionManager().startListen(TransportType.Internet, mConnectCallback);
            }

        });
        return mAppProperties;
    }

    public PushManager getPushManager() {
        // One PushManager serves the app, so logout disconnects the connection that HomeActivity
        // opened.
        if (mPushManager == null) {
            mPushManager = new PushManager(this, getAppProperties());
        }
        return mPushManager;
    }

    public RtcController getRtcController() {
        // One controller (and its engine thread) per call; VideoActivity resets it when the call ends.
        if (mRtcController == null) {
            mRtcController = new RtcController(this);
        }
        return mRtcController;
    }

    public void resetRtcController() {
        // The next getRtcController call then creates a new controller.
        mRtcController = null;
    }

    public ConnectionManager.ReceiveDataCallback getAppReceiveDataCallback() {
        return mReceiveDataCallback;
    }

    private void InitEnvironment()
    {
        // The stored PRODUCT property decides the current product for the rest of the process.
        Product.setCurrentProduct(getAppProperties().getProperty(PropertyKey.PRODUCT));
    }
}
