/*
 * Describes a device that can be reached over a transport, with its identity, model, address, type
 * and optional extras. The constructors fix the core fields, and BSSID and SKU can be set later.
 * Equality and hashing use the same eight fields, so an instance works as a map key only as long
 * as those fields do not change.
 */
package com.braririo.lib.net;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ConnectableDevice {

    private String mId;
    private String mName;
    private String mDeviceModel;
    private TransportType mType;
    private String mAddress;
    private String mDeviceType;
    private String mConnectorPort;
    private String BSSID;
    private Map<String, String> mExtra = new HashMap<>();
    private String mSku;

    /**
     * The other constructors chain to this one. It sets an empty id and a device type of
     * "non-robot", and leaves connector port, BSSID and SKU null and extras as an empty map.
     */
    public ConnectableDevice(String name, String deviceModel, TransportType type, String address) {
        mName = name;
        mDeviceModel = deviceModel;
        mType = type;
        mAddress = address;
        mId = "";
        mDeviceType = "non-robot";
    }

    public ConnectableDevice(String id, String name, String deviceModel, TransportType type, String address, String deviceType) {
        this(name, deviceModel, type, address);
        // Replaces the id and device type set by the chained constructor; extras stay the empty
        // map.
        mId = id;
        mDeviceType = deviceType;
    }

    public ConnectableDevice(String id, String name, String deviceModel, TransportType type, String address, String deviceType, String connectorPort, Map<String, String> extra) {
        this(name, deviceModel, type, address);
        mId = id;
        mDeviceType = deviceType;
        // Stores the caller's map as given in place of the default empty map, so a null argument
        // makes getExtra return null.
        mExtra = extra;
        mConnectorPort = connectorPort;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public TransportType getType() {
        return mType;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getConnectorPort() {
        return mConnectorPort;
    }

    public Map<String, String> getExtra() {
        return mExtra;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    /**
     * Compares id, name, model, transport type, address, BSSID, SKU and device type. Connector
     * port and extras are ignored, so two devices that differ only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConnectableDevice)) return false;
        ConnectableDevice that = (ConnectableDevice) o;
        if (!Objects.equals(mId, that.mId)) return false;
        if (!Objects.equals(mName, that.mName)) return false;
        if (!Objects.equals(mDeviceModel, that.mDeviceModel)) return false;
        // Reference comparison is enough for enum constants and also handles null on either side.
        if (mType != that.mType) return false;
        if (!Objects.equals(mAddress, that.mAddress)) return false;
        if (!Objects.equals(BSSID, that.BSSID)) return false;
        if (!Objects.equals(mSku, that.mSku)) return false;
        return Objects.equals(mDeviceType, that.mDeviceType);
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with result = 31 * result + h, where a null field counts
        // as 0. Setting BSSID or SKU afterwards changes the hash.
        int result = (mId != null) ? mId.hashCode() : 0;
        result = 31 * result + ((mName != null) ? mName.hashCode() : 0);
        result = 31 * result + ((mDeviceModel != null) ? mDeviceModel.hashCode() : 0);
        result = 31 * result + ((mType != null) ? mType.hashCode() : 0);
        result = 31 * result + ((mAddress != null) ? mAddress.hashCode() : 0);
        result = 31 * result + ((mDeviceType != null) ? mDeviceType.hashCode() : 0);
        result = 31 * result + ((BSSID != null) ? BSSID.hashCode() : 0);
        result = 31 * result + ((mSku != null) ? mSku.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConnectableDevice{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mDeviceModel='" + mDeviceModel + '\'' +
                ", mType=" + mType +
                ", mAddress='" + mAddress + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", BSSID='" + BSSID + '\'' +
                ", mSku='" + mSku + '\'' +
                '}';
    }
}
