/*
 * Holds the identity and connection details of one robot (names, model, id, SKU, Bluetooth and
 * Wi-Fi MAC, IP address, IoT device id and key) as plain strings, and lets it travel between
 * Android components as a Parcelable. CREATOR and the private Parcel constructor rebuild an
 * instance by reading the ten strings in exactly the order writeToParcel writes them, so both
 * lists must change together. The ten-argument constructor normalises two fields on the way in,
 * while the setters store values as given. equals and hashCode compare by content, so two
 * separately built robots with the same fields count as one in sets and maps.
 */
package com.braririo.android.kiwigarden.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Robot implements Parcelable {

    /**
     * Android calls createFromParcel when unmarshalling a Robot, and newArray when it needs a
     * typed array to hold several of them.
     */
    public static final Parcelable.Creator<Robot> CREATOR = new Parcelable.Creator<Robot>() {
        @Override
        public Robot createFromParcel(Parcel source) {
            return new Robot(source);
        }

        @Override
        public Robot[] newArray(int size) {
            return new Robot[size];
        }
    };
    private String name;
    private String deviceModel;
    private String displayName;
    private String id;
    private String sku;
    private String btMacAddress;
    private String wifiMacAddress;
    private String ipAddress;
    private String iotDeviceId;
    private String iotDeviceKey;

    /**
     * Leaves every field null, id included, unlike the ten-argument constructor, which never
     * stores a null id.
     */
    public Robot() {

    }

    public Robot(String name, String deviceModel,
                 String displayName, String id,
                 String sku, String btMacAddress,
                 String wifiMacAddress, String ipAddress,
                 String iotDeviceId, String iotDeviceKey) {
        this.name = name;
        this.deviceModel = deviceModel;
        // A null or empty displayName falls back to name, so passing "Kiwi" as name with "" as
        // displayName stores "Kiwi" in both; a null id becomes "", so getId() is non-null for
        // objects built here.
        this.displayName = TextUtils.isEmpty(displayName) ? name : displayName;
        this.id = id == null ? "" : id;
        this.sku = sku;
        this.btMacAddress = btMacAddress;
        this.wifiMacAddress = wifiMacAddress;
        this.ipAddress = ipAddress;
        this.iotDeviceId = iotDeviceId;
        this.iotDeviceKey = iotDeviceKey;
    }

    /**
     * Reads in the same sequence writeToParcel writes; since every field is a String and nothing
     * checks the order, swapping two reads would silently put, for example, the SKU into id.
     */
    private Robot(Parcel in) {
        name = in.readString();
        deviceModel = in.readString();
        displayName = in.readString();
        id = in.readString();
        sku = in.readString();
        btMacAddress = in.readString();
        wifiMacAddress = in.readString();
        ipAddress = in.readString();

        iotDeviceId = in.readString();
        iotDeviceKey = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Unlike the constructor, applies no fallback to name, so a null or empty value is stored as
     * is.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    /**
     * Can store null, which the constructor would have turned into "".
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getBtMacAddress() {
        return btMacAddress;
    }

    public void setBtMacAddress(String btMacAddress) {
        this.btMacAddress = btMacAddress;
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        this.wifiMacAddress = wifiMacAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIotDeviceId() {
        return iotDeviceId;
    }

    public void setIotDeviceId(String iotDeviceId) {
        this.iotDeviceId = iotDeviceId;
    }

    public String getIotDeviceKey() {
        return iotDeviceKey;
    }

    public void setIotDeviceKey(String iotDeviceKey) {
        this.iotDeviceKey = iotDeviceKey;
    }


    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, none of them file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(deviceModel);
        dest.writeString(displayName);
        dest.writeString(id);
        dest.writeString(sku);
        dest.writeString(btMacAddress);
        dest.writeString(wifiMacAddress);
        dest.writeString(ipAddress);

        dest.writeString(iotDeviceId);
        dest.writeString(iotDeviceKey);
    }

    /**
     * Compares all ten fields with null-safe equality, where two nulls match; instanceof also
     * accepts subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Robot)) return false;

        Robot robot = (Robot) o;

        if (name != null ? !name.equals(robot.name) : robot.name != null) return false;
        if (deviceModel != null ? !deviceModel.equals(robot.deviceModel) : robot.deviceModel != null)
            return false;
        if (displayName != null ? !displayName.equals(robot.displayName) : robot.displayName != null)
            return false;
        if (id != null ? !id.equals(robot.id) : robot.id != null) return false;
        if (sku != null ? !sku.equals(robot.sku) : robot.sku != null) return false;
        if (btMacAddress != null ? !btMacAddress.equals(robot.btMacAddress) : robot.btMacAddress != null)
            return false;
        if (wifiMacAddress != null ? !wifiMacAddress.equals(robot.wifiMacAddress) : robot.wifiMacAddress != null)
            return false;
        if (ipAddress != null ? !ipAddress.equals(robot.ipAddress) : robot.ipAddress != null)
            return false;
        if (iotDeviceId != null ? !iotDeviceId.equals(robot.iotDeviceId) : robot.iotDeviceId != null)
            return false;
        return iotDeviceKey != null ? iotDeviceKey.equals(robot.iotDeviceKey) : robot.iotDeviceKey == null;

    }

    /**
     * Folds nine fields with the multiply-by-31 scheme, a null counting as 0; deviceModel is not
     * folded in, and equal objects still hash alike because equals checks every field hashed here.
     * For example, name "a" (hash 97) with every other field null gives 97 times 31 eight times,
     * wrapped to int range.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (sku != null ? sku.hashCode() : 0);
        result = 31 * result + (btMacAddress != null ? btMacAddress.hashCode() : 0);
        result = 31 * result + (wifiMacAddress != null ? wifiMacAddress.hashCode() : 0);
        result = 31 * result + (ipAddress != null ? ipAddress.hashCode() : 0);
        result = 31 * result + (iotDeviceId != null ? iotDeviceId.hashCode() : 0);
        result = 31 * result + (iotDeviceKey != null ? iotDeviceKey.hashCode() : 0);
        return result;
    }

    /**
     * Lists every field except deviceModel.
     */
    @Override
    public String toString() {
        return "Robot{" +
                "name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", id='" + id + '\'' +
                ", sku='" + sku + '\'' +
                ", btMacAddress='" + btMacAddress + '\'' +
                ", wifiMacAddress='" + wifiMacAddress + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", iotDeviceId='" + iotDeviceId + '\'' +
                ", iotDeviceKey='" + iotDeviceKey + '\'' +
                '}';
    }

}
