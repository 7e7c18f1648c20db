/*
 * Gson model of one device record: identifier strings, an inheritance status and id, a SKU,
 * versioned lists for hardware, firmware, software and motion, and one versioned image, all with
 * getters and setters. NULL is a filled placeholder built once when the class loads, so code can
 * hold a Mibo with empty strings and zero numbers instead of a null reference.
 */
package com.braririo.lib.miboserviceclient.model.mibo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braririo.lib.miboserviceclient.model.Versioned;

import java.util.ArrayList;
import java.util.List;

public class Mibo {

    /**
     * Set by createNull during class initialization; it is one shared instance, so calling its
     * setters changes it for every holder of NULL.
     */
    public static final Mibo NULL = createNull();
    @SerializedName("deviceId")
    @Expose
    private String mDeviceId;
    @SerializedName("productName")
    @Expose
    private String mProductName;
    @SerializedName("deviceModel")
    @Expose
    private String mDeviceModel;
    @SerializedName("serialNumber")
    @Expose
    private String mSerialNumber;
    @SerializedName("macAddress")
    @Expose
    private String mMacAddress;
    @SerializedName("iemi")
    @Expose
    private String mIemi;
    @SerializedName("meid")
    @Expose
    private String mMeid;
    @SerializedName("esn")
    @Expose
    private String mEsn;
    @SerializedName("didKey")
    @Expose
    private String mDidKey;
    /**
     * These stay 0 when the JSON omits the key, because a missing key leaves the field at its
     * initial value.
     */
    @SerializedName("inheritStatus")
    @Expose
    private long mInheritStatus = 0;
    @SerializedName("inheritMiboId")
    @Expose
    private long mInheritMiboId = 0;
    @SerializedName("sku")
    @Expose
    private String mSku;

    @SerializedName("hardware")
    @Expose
    private List<Versioned> mHardware;
    @SerializedName("firmware")
    @Expose
    private List<Versioned> mFirmware;
    @SerializedName("software")
    @Expose
    private List<Versioned> mSoftware;
    @SerializedName("motion")
    @Expose
    private List<Versioned> mMotion;
    /**
     * Unlike the four lists, the image is a single Versioned entry.
     */
    @SerializedName("image")
    @Expose
    private Versioned mImage;

    /**
     * Sets every string field to the empty string, both inheritance numbers to 0, each versioned
     * list to a one-element list holding Versioned.NULL, and the image to Versioned.NULL.
     */
    private static Mibo createNull() {
        Mibo mibo = new Mibo();
        mibo.mDeviceId = "";
        mibo.mProductName = "";
        mibo.mDeviceModel = "";
        mibo.mSerialNumber = "";
        mibo.mMacAddress = "";
        mibo.mIemi = "";
        mibo.mMeid = "";
        mibo.mEsn = "";
        mibo.mDidKey = "";
        mibo.mInheritStatus = 0;
        mibo.mInheritMiboId = 0;
        mibo.mSku = "";

        // One list object is assigned to all four list fields, so adding to or removing from
        // getHardware() on NULL also changes what getFirmware(), getSoftware() and getMotion()
        // return.
        List<Versioned> versionedList = new ArrayList<>();
        versionedList.add(Versioned.NULL);
        mibo.mHardware = versionedList;
        mibo.mFirmware = versionedList;
        mibo.mSoftware = versionedList;
        mibo.mMotion = versionedList;
        mibo.mImage = Versioned.NULL;
        return mibo;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public String getIemi() {
        return mIemi;
    }

    public void setIemi(String iemi) {
        mIemi = iemi;
    }

    public String getMeid() {
        return mMeid;
    }

    public void setMeid(String meid) {
        mMeid = meid;
    }

    public String getEsn() {
        return mEsn;
    }

    public void setEsn(String esn) {
        mEsn = esn;
    }

    public String getDidKey() {
        return mDidKey;
    }

    public void setDidKey(String didKey) {
        mDidKey = didKey;
    }

    public long getInheritStatus() {
        return mInheritStatus;
    }

    /**
     * Takes an int that Java widens to the long field; getInheritStatus returns it as a long.
     */
    public void setInheritStatus(int inheritStatus) {
        mInheritStatus = inheritStatus;
    }

    public List<Versioned> getHardware() {
        return mHardware;
    }

    public void setHardware(List<Versioned> hardware) {
        mHardware = hardware;
    }

    public List<Versioned> getFirmware() {
        return mFirmware;
    }

    public void setFirmware(List<Versioned> firmware) {
        mFirmware = firmware;
    }

    public List<Versioned> getSoftware() {
        return mSoftware;
    }

    public void setSoftware(List<Versioned> software) {
        mSoftware = software;
    }

    public List<Versioned> getMotion() {
        return mMotion;
    }

    public void setMotion(List<Versioned> motion) {
        mMotion = motion;
    }

    public Versioned getImage() {
        return mImage;
    }

    public void setImage(Versioned image) {
        mImage = image;
    }

    public long getInheritMiboId() {
        return mInheritMiboId;
    }

    /**
     * Unlike setInheritStatus, this setter takes a long, so ids beyond int range can be stored.
     */
    public void setInheritMiboId(long inheritMiboId) {
        mInheritMiboId = inheritMiboId;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }
}
