package com.braririo.lib.mqtt;

/**
 * An MQTT connection as the drawer lists it: its client id and the handle that names it.
 */
public class MqttConnection {
    private final String mClientId;
    private final String mHandle;

    public MqttConnection(String clientId, String handle) {
        mClientId = clientId;
        mHandle = handle;
    }

    public String getClientId() {
        return mClientId;
    }

    public String handle() {
        return mHandle;
    }
}
