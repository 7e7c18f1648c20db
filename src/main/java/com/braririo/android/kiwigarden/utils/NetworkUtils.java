/*
 * Helpers for reading network state on Android: formatting an IPv4 int, finding the Wi-Fi MAC
 * address, testing connectivity through the active network in ConnectivityManager, and reading the
 * Wi-Fi hotspot state through reflection. Each connectivity check fetches the active NetworkInfo
 * fresh and reports false when the service or the network is missing. The MAC lookup chooses a
 * sysfs read or a NetworkInterface query by SDK level, and returns a fixed fallback string when no
 * address is found.
 */
package com.braririo.android.kiwigarden.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.lib.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
                + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }

    /**
     * Above Android Q the address comes from the sysfs file; otherwise it comes from the hardware
     * address of the wlan0 interface. A missing interface, null bytes, or a null or empty file
     * read gives the fixed fallback string, while a SocketException gives "".
     */
    public static String getWifiMacAddress(Context context) {
        String mac = "";
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                mac = getMacAddress();
                if (mac == null || TextUtils.isEmpty(mac)) {
                    mac = "02:00:00:00:00:02";
                }
            } else {
                byte[] rawBytes;
                NetworkInterface intf = NetworkInterface.getByName("wlan0");
                if (intf == null) {
                    Logger.e("Failed to get Wifi MAC address");
                    return "02:00:00:00:00:02";
                }
                rawBytes = intf.getHardwareAddress();

                if (rawBytes == null) {
                    mac = "02:00:00:00:00:02";
                } else {
                    mac = macByteToHex(rawBytes);
                }
            }
        } catch (SocketException e) {
            Logger.e("Failed to get Wifi MAC address", e);
            return "";
        }
        return mac;
    }

    /**
     * Returns the first line of the wlan0 address file unchanged, or null on any IOException.
     * Try-with-resources closes the reader in both cases.
     */
    private static String getMacAddress() {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Formats each byte as two lowercase hex digits, joined by colons with no trailing colon:
     * {0x0A, (byte) 0xFF} gives "0a:ff". The & 0xff turns negative bytes into 0..255 before
     * formatting.
     */
    private static String macByteToHex(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length);
        String hexNumber;
        int t = b.length;
        for (int j = 0; j < t; j++) {
            hexNumber = Integer.toHexString(b[j] & 0xff);
            if (hexNumber.length() == 1) {
                sb.append("0");
                sb.append(hexNumber);
            } else {
                sb.append(hexNumber);
            }
            if ((j + 1) != t) {
                sb.append(":");
            }
        }
        return String.valueOf(sb);
    }

    /**
     * Requires the active network to be connected; the three checks below test isAvailable
     * instead.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && networkInfo.isAvailable();
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && networkInfo.isAvailable();
    }

    /**
     * Accepts any network type, as long as the active network is available.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * WiFi热点状态
     */
    public enum WIFI_AP_STATE {
        WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING,
        WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
    }

    /**
     * 获取WiFi热点状态
     */
    public static WIFI_AP_STATE getWifiApState(Context context) {
        try {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = mWifiManager.getClass().getMethod("getWifiApState");
            int apState = ((Integer) method.invoke(mWifiManager));
            // Map values offset by 10 onto the enum ordinals
            if (apState >= 10) {
                apState = apState - 10;
            }
            // For example, a raw value of 13 becomes 3, which is WIFI_AP_STATE_ENABLED. A value
            // still outside 0..4 after the shift throws and is caught below as FAILED.
            return WIFI_AP_STATE.class.getEnumConstants()[apState];
        } catch (Exception e) {
            Log.e("NetworkUtils", "getWifiApState.", e);
            return WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
        }
    }

    public static boolean isWifiApEnabled(Context context) {
        return getWifiApState(context) == WIFI_AP_STATE.WIFI_AP_STATE_ENABLED;
    }
}
