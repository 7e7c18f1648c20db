/*
 * Holds one Scanner per transport type in a process-wide instance created on first getInstance
 * call. initialize creates Wifi, Bluetooth and Internet scanners and initializes each one
 * synchronously on the caller's thread. deinitialize releases them and empties the map.
 */
package com.braririo.lib.net.core;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.bluetooth.BluetoothScanner;
import com.braririo.lib.net.core.internet.InternetScanner;
import com.braririo.lib.net.core.wifi.WifiScanner;

import java.util.Map;

public class ScannerManager extends ServiceComponentManager<Scanner> {

    private static ScannerManager sInstance;

    private Map<TransportType, Scanner> mScannerMap = new ArrayMap<>();

    public static ScannerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScannerManager();
        }
        return sInstance;
    }

    public void initialize(Context context, Scanner.Callback callback) {
        mScannerMap.put(TransportType.Wifi, new WifiScanner(context, callback));
        mScannerMap.put(TransportType.Bluetooth, new BluetoothScanner(context, callback));
        mScannerMap.put(TransportType.Internet, new InternetScanner(context, callback));
        for (Scanner scanner : mScannerMap.values()) {
            scanner.initialize();
        }
    }
    /**
     * After clear, get returns null for every type until initialize runs again.
     */
    public void deinitialize() {
        for (Scanner scanner : mScannerMap.values()) {
            scanner.deinitialize();
        }
        mScannerMap.clear();
    }

    @Override
    public Scanner get(TransportType type, Object... args) {
        return mScannerMap.get(type);
    }
}
