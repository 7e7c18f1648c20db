/*
 * Maps each transport type to its ordinal and back.
 */
package com.braririo.lib.net;

/**
 * Enumeration of network transport type
 */

public enum TransportType {
    Wifi,
    Bluetooth,
    Internet;

    public static int toIndex(TransportType type) {
        return type.ordinal();
    }

    /**
     * Linear search over values: 0 gives Wifi, 1 Bluetooth, 2 Internet, and any other index
     * throws.
     */
    public static TransportType fromIndex(int i) {
        for (TransportType type : values()) {
            if (type.ordinal() == i) {
                return type;
            }
        }
        throw new IllegalArgumentException("The given index (" + i + ") is not available");
    }
}
