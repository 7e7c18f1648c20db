/*
 * Gson model of a registration reply: the response status plus a data object with the mibo id, a
 * new-device flag, MQTT connection info and album usage, which the outer getters read one by one.
 */
package com.braririo.lib.miboserviceclient.model.mibo;

import com.google.gson.annotations.SerializedName;
import com.braririo.lib.backend.model.ResponseStatus;
import com.braririo.lib.miboserviceclient.model.mqtt.MqttInfo;

public class RegistrationResponse {

    @SerializedName("status")
    private ResponseStatus mStatus;

    @SerializedName("data")
    private Data mData;

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * All four data getters read through mData, so the reply must have carried a "data" object.
     */
    public String getMiboId() {
        return mData.mMiboId;
    }

    public boolean isNewMibo() {
        // A primitive boolean, so a reply without "isNewMibo" reads as false.
        return mData.mIsNewMibo;
    }

    public MqttInfo getMqttInfo() {
        return mData.mMqtt;
    }

    public AlbumStatus getAlbumStatus() {
        return mData.mAlbumStatus;
    }

    public static class Data {
        @SerializedName("miboId")
        private String mMiboId;
        @SerializedName("isNewMibo")
        private boolean mIsNewMibo;
        @SerializedName("mqtt")
        private MqttInfo mMqtt;
        @SerializedName("albumStatus")
        private AlbumStatus mAlbumStatus;
    }

    /**
     * Capacity and used amount arrive as strings and are returned without parsing.
     */
    public static class AlbumStatus {
        @SerializedName("albumCapacity")
        private String mCapacity;
        @SerializedName("albumUsed")
        private String mUsed;

        public String getCapacity() {
            return mCapacity;
        }

        public String getUsed() {
            return mUsed;
        }
    }

}
