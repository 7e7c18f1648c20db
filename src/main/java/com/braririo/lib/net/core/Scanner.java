package com.braririo.lib.net.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.ConnectableDevice;

/**
 * This is for device scanning. It can scan multiple transport devices.
 */
public abstract class Scanner extends ServiceComponent{
    public static final String KEY_IDENTITY = "identity";
    public static final String KEY_EXTRA = "extra";

    /**
     * Action string that identifies a found-device event.
     */
    public static final String ACTION_FOUND = "com.braririo.lib.net.scan.action.ACTION_FOUND";

    protected String mDeviceType;
    /**
     * Scanner operation callback
     */
    public interface Callback {

        /**
         * When a device is scanned, it reports the information of the device
         * for establishing a connection
         *
         * @param scanDevice device information for establishing a connection
         */
        void onScanned(ConnectableDevice scanDevice);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param name    component name
     */
    public Scanner(Context context, String name) {
        super(context, name);
        // The device type is read in the constructor, so subclasses can use it before initialize.
        setupDeviceTypeFlag(context);
    }

    /**
     * Reads the "deviceType" meta-data of the application and falls back to "non-robot" when it is
     * absent. If the package lookup fails, mDeviceType stays null.
     */
    private void setupDeviceTypeFlag(Context context) {
        try {
            String pkgName = context.getApplicationContext().getPackageName();
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data
            mDeviceType = appInfo.metaData != null
                    ? appInfo.metaData.getString("deviceType", "non-robot")
                    : "non-robot";
            Log.d(getClass().getSimpleName(), "device type: " + mDeviceType);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set scan parameter
     * @param params scan parameters
     */
    public void setScanParam(ConnectParams params){

    }

    /**
     * Start to scan the devices. The callback will be called
     * once a scan device is found
     * @param params scan parameters
     *
     */
    public abstract void startScan(ConnectParams params);

    /**
     * Stop scanning device
     */
    public abstract void stopScan();

}
