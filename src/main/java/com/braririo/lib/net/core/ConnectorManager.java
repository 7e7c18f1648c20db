/*
 * Holds one Connector per transport type in a process-wide instance created on first getInstance
 * call. initialize registers Wifi and Internet connectors only. It then initializes them on a
 * private handler thread, so it returns before they are ready. deinitialize tears them down on the
 * caller's thread and empties the map, after which get returns null.
 */
package com.braririo.lib.net.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.internet.InternetConnector;
import com.braririo.lib.net.core.wifi.WifiConnector;

import java.util.Map;

public class ConnectorManager extends ServiceComponentManager<Connector>{
    private static ConnectorManager sInstance;

    private Map<TransportType, Connector> mConnectorMap = new ArrayMap<>();

    HandlerThread mHandlerThread;
    Handler mHandler;
    private ConnectorManager() {
        // A dedicated looper thread, started once here, runs the connector initialization posted
        // by initialize.
        mHandlerThread = new HandlerThread("com.braririo.lib.net.core.ConnectorManager");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public static ConnectorManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectorManager();
        }
        return sInstance;
    }

    public void initialize(Context context, Connector.Callback callback) {
        mConnectorMap.put(TransportType.Wifi, new WifiConnector(context, callback));
        Log.i("ConnectorManager", "BT connector doesn't initialize...");
        mConnectorMap.put(TransportType.Internet, new InternetConnector(context, callback));

        // Runs asynchronously; the map lock keeps this loop from interleaving with deinitialize's
        // loop and clear.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mConnectorMap) {
                    for (Connector connector : mConnectorMap.values()) {
                        connector.initialize();
                    }
                }
            }

        });

    }

    public void deinitialize() {
        synchronized (mConnectorMap) {
            for (Connector connector : mConnectorMap.values()) {
                connector.deinitialize();
            }
            mConnectorMap.clear();
        }
    }
    @Override
    public Connector get(TransportType type, Object... args) {
        return mConnectorMap.get(type);
    }

}
