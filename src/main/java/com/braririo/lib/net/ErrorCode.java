/*
 * Holds the int error codes passed to client callbacks; each packs a group in bits 12 to 15 (1 for
 * Wi-Fi, 2 for Bluetooth, 3 for peer and send issues) and detail in the lower bits.
 */
package com.braririo.lib.net;

public final class ErrorCode {
    private ErrorCode() {

    }

    /**
     * Evaluates to 0x3999, which is 14745, placing it in group 3.
     */
    public static final int ERROR_UNKNOWN = 3 << 12 | 9 << 8 | 9 << 4 | 9;

    /**
     * Evaluates to 0x3000, which is 12288, the bare group 3 value shared with the peer codes
     * below.
     */
    public static final int ERROR_SEND_TIMEOUT = 3 << 12;

    /**
     * Wifi connection issue
     */
    public static final int ERROR_WIFI_NOT_ENABLED = (1 << 12);

    /**
     * Bluetooth connection issue
     */
    public static final int ERROR_BLUETOOTH_NOT_ENABLED = (2 << 12);
    /**
     * Evaluates to 0x2010, which is 8208.
     */
    public static final int ERROR_BLUETOOTH_BONDING_FAILED = (2 << 12) | (1 << 4);

    /**
     * P2P connection issue
     */
    public static final int ERROR_PEER_NOT_FOUND = (3 << 12) | 1;

    /**
     * Device logged out issue
     */
    public static final int ERROR_PEER_LOG_OUT = (3 << 12) | 2;
}
