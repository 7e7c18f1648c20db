/*
 * Holds shared string constants: the service's class name, a relay server host and device type
 * labels.
 */
package com.braririo.lib.net;

public final class Constants {
    private Constants() {

    }

    /**
     * Must stay equal to the fully qualified name of ConnectionManagerService.
     */
    public static final String CONNECTION_SERVICE_CLASS_NAME = "com.braririo.lib.net.ConnectionManagerService";
    public static final String INTERNET_SERVER_URL = "relay.host.example";

    public static final String DEVICE_TYPE_NON_ROBOT = "non-robot";
    public static final String DEVICE_TYPE_ROBOT = "robot";
    public static final String DEVICE_TYPE_PHONE = "phone";
}
