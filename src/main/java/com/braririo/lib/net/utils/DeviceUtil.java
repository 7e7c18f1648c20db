/*
 * Static helpers that query the device: a free local TCP port, Wi-Fi and interface addresses,
 * Bluetooth identity, the device name, and a device type read from application meta-data. The
 * methods do not call one another, except that getDeviceName(Context) uses getMiboDeviceName. The
 * only shared state is the device-type override: setFakeDeviceType changes what loadDeviceType
 * returns for the whole process. getWifiSsid, getBluetoothLocalAddress and getDeviceName() return
 * null when Wi-Fi info or the Bluetooth adapter is absent, so callers must check.
 */
package com.braririo.lib.net.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public final class DeviceUtil {

    /**
     * Tries ports from fromPort up to, but not including, toPort, binding each one briefly with
     * address reuse on. The first port that binds is returned after being released, so another
     * process may take it before the caller binds. When no port binds, or the range is empty,
     * fromPort is returned anyway.
     */
    public static int findAvailablePort(int fromPort, int toPort) {
        ServerSocket socket = null;
        for (int port = fromPort; port < toPort; port++) {
            try {
                socket = new ServerSocket();
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(port));
                socket.close();
                return port;
            } catch (IOException ignore) {
                // Releases the socket whose bind failed before the next attempt creates a new one.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException closeIgnore) {
                    }
                }

            }
        }

        return fromPort;
    }

    public static String getWifiLocalAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        int wifiIp = wifiInfo.getIpAddress();

        // Right-shifting a negative int by 24 copies the sign bit, but & 0xff keeps only the
        // wanted byte.
        return String.format(Locale.US, "%d.%d.%d.%d", wifiIp & 0xff, wifiIp >> 8 & 0xff, wifiIp >> 16 & 0xff, wifiIp >> 24 & 0xff);
    }

    public static String getWifiBroadcastAddress() throws SocketException {
        // The "com.braririo.lib.net.broadcast" system property, when set, names the address to probe
        String configured = System.getProperty("com.braririo.lib.net.broadcast");
        if (configured != null) {
            return configured;
        }
        Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
        // Fallback used when no non-loopback interface reports a broadcast address. When several
        // do, the last one scanned wins, because the loop keeps overwriting.
        String broadcastAddress = "255.255.255.255";

        while (niEnum.hasMoreElements()) {
            NetworkInterface ni = niEnum.nextElement();
            if (ni.isLoopback())
                continue;
            for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                InetAddress broadcast = interfaceAddress.getBroadcast();
                if (broadcast != null) {
                    broadcastAddress = broadcast.getHostAddress();
                }
            }
        }
        return broadcastAddress;
    }

    /**
     * For each interface address on a non-loopback interface, its broadcast address is returned if
     * it has one. Otherwise the address itself is returned when it is not loopback. The scan
     * follows enumeration order and returns null when nothing qualifies.
     */
    public static InetAddress getInetAddress() throws SocketException {
        Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
        while (niEnum.hasMoreElements()) {
            NetworkInterface ni = niEnum.nextElement();
            if (ni.isLoopback())
                continue;
            for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                InetAddress broadcast = interfaceAddress.getBroadcast();
                if (broadcast != null) {
                    return broadcast;
                }
                InetAddress ipAddress = interfaceAddress.getAddress();
                if (!ipAddress.isLoopbackAddress()) {
                    return ipAddress;
                }
            }
        }
        return null;
    }

    public static String getWifiSsid(Context context) {
        // Uses the given context directly, whereas getWifiLocalAddress goes through the
        // application context.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // Sometimes wifi info is null (no wifi)
        return wifiInfo != null ? wifiInfo.getSSID() : null;
    }

    public static String getBluetoothLocalAddress() {
        final BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        // Null when the device has no Bluetooth adapter.
        return bta != null ? bta.getAddress() : null;
    }
    /**
     * Never null: the list is empty when there is no adapter or no bonded device.
     */
    public static List<String> getBondedBluetoothAddressList() {
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        List<String> addressList = new ArrayList<>();
        if (bta != null) {
            for (BluetoothDevice device : bta.getBondedDevices()) {
                addressList.add(device.getAddress());
            }
        }
        return addressList;
    }

    /**
     * Returns the Bluetooth adapter name, or null without an adapter. The Context overload below
     * picks its source differently.
     */
    public static String getDeviceName() {
        final BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        return bta != null ? bta.getName() : null;
    }

    public static String getDeviceName(Context context) {
        // When the build product property contains "mibo" (compared in lowercase, and "error" if
        // unreadable), the name comes from Bluetooth. Otherwise it comes from the global
        // device-name setting, which may be null.
        String devicePlatform = new SystemPropertyUtil().get("ro.build.product", "error");
        if (devicePlatform.toLowerCase().contains("mibo")) {
            return getMiboDeviceName();
        }
        return Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
    }

    private static String getMiboDeviceName() {
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        String bluetoothName = "";
        // The adapter name is read only while Bluetooth is enabled. When Bluetooth is off or the
        // name is empty, the default-name system property is used, and "" if that is unset too.
        if (bta != null && bta.isEnabled()) {
            bluetoothName = bta.getName();
        }
        if (TextUtils.isEmpty(bluetoothName)) {
            bluetoothName = new SystemPropertyUtil().get("prop_bt_default_name", "");
        }
        return bluetoothName;
    }

    /**
     * True when either the system flag or the updated-system-app flag is set, so updated system
     * apps also count.
     */
    public static boolean isSystemApp(ApplicationInfo aInfo) {
        return (aInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (aInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    // overrides the value returned by loadDeviceType when not "non-robot"
    private static String FAKE_DEVICE_TYPE = "non-robot";
    /**
     * Sets process-wide state. Setting "non-robot" switches the override off again.
     */
    public static void setFakeDeviceType(String type) {
        FAKE_DEVICE_TYPE = type;
    }

    // reads the "deviceType" meta-data entry of the application
    public static String loadDeviceType(Context context) {
        // "non-robot" serves both as the no-override marker and as the default result, so an
        // override equal to it cannot be told apart from none.
        if (!FAKE_DEVICE_TYPE.equals("non-robot")) {
            return FAKE_DEVICE_TYPE;
        }
        try {
            String pkgName = context.getApplicationContext().getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // A missing meta-data bundle and a missing key both yield "non-robot".
            return appInfo.metaData != null ? appInfo.metaData.getString("deviceType", "non-robot") : "non-robot";
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package falls through to the default below.
            e.printStackTrace();
        }
        return "non-robot";
    }
}
