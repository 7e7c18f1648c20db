/*
 * Decodes a reply with a status and a data object. The data object becomes an MqttInfo holding the
 * user name, password and expiry for an MQTT connection.
 */
package com.braririo.lib.miboserviceclient.model.mqtt;

import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;

public class AuthorizeMqttResponse {
    @SerializedName("status")
    private ResponseStatus mStatus;
    @SerializedName("data")
    private MqttInfo mMqttInfo;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    public MqttInfo getMqttInfo() {
        return mMqttInfo;
    }
}
