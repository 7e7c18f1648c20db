/*
 * Holds one snapshot of device property values that Gson reads from JSON whose keys are dotted
 * names such as common.light.bright, with one field per key, and that toString turns back into a
 * key:value line. Light, power, air quality, humidity, air purifier and temperature readings share
 * this one class. A given reply fills only the keys it contains, and every other field keeps its
 * default. Values are read and replaced only through the plain getters and setters, and no method
 * checks ranges or units.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can go through Java serialization. Every field is a
 * String, Integer or float, and each of these types is itself serializable.
 */
public class Props implements Serializable{

    @SerializedName("common.light.power")
    @Expose
    private String commonLightPower;
    @SerializedName("common.light.mode")
    @Expose
    private String commonLightMode;
    @SerializedName("common.light.bright")
    @Expose
    private Integer commonLightBright;
    /**
     * Numeric readings use boxed Integer, so a key missing from the JSON leaves the field null and
     * it can be told apart from a real 0.
     */
    @SerializedName("common.light.ct")
    @Expose
    private Integer commonLightCt;
    @SerializedName("common.light.rgb")
    @Expose
    private Integer commonLightRgb;
    @SerializedName("common.light.flowing")
    @Expose
    private String commonLightFlowing;
    @SerializedName("common.light.flow_expr")
    @Expose
    private String commonLightFlowExpr;
    @SerializedName("common.power.power")
    @Expose
    private String commonPowerPower;
    @SerializedName("common.aqi.aqi")
    @Expose
    private Integer commonAqiAqi;

    @SerializedName("common.humidity.humidity")
    @Expose
    private Integer commonHumidityHumidity;
    @SerializedName("common.airpurifier.mode")
    @Expose
    private String commonAirpurifierMode;
    @SerializedName("common.airpurifier.filter_life")
    @Expose
    private Integer commonAirpurifierFilterLife;
    /**
     * Fan level is held as a String while bright, ct and rgb are Integer, so callers compare it as
     * text rather than as a number.
     */
    @SerializedName("common.airpurifier.fan_level")
    @Expose
    private String commonAirpurifierFanLevel;
    /**
     * Unlike the other fields, this one is a primitive float. When the key is missing it stays
     * 0.0, and a caller cannot tell a missing reading from a reading of zero.
     */
    @SerializedName("common.temperature.temp")
    @Expose
    private float commonTemperatureTemp;

    public String getCommonLightPower() {
        return commonLightPower;
    }

    public void setCommonLightPower(String commonLightPower) {
        this.commonLightPower = commonLightPower;
    }

    public String getCommonLightMode() {
        return commonLightMode;
    }

    public void setCommonLightMode(String commonLightMode) {
        this.commonLightMode = commonLightMode;
    }

    public Integer getCommonLightBright() {
        return commonLightBright;
    }

    public void setCommonLightBright(Integer commonLightBright) {
        this.commonLightBright = commonLightBright;
    }

    public Integer getCommonLightCt() {
        return commonLightCt;
    }

    public void setCommonLightCt(Integer commonLightCt) {
        this.commonLightCt = commonLightCt;
    }

    public Integer getCommonLightRgb() {
        return commonLightRgb;
    }

    public void setCommonLightRgb(Integer commonLightRgb) {
        this.commonLightRgb = commonLightRgb;
    }

    public String getCommonLightFlowing() {
        return commonLightFlowing;
    }

    public void setCommonLightFlowing(String commonLightFlowing) {
        this.commonLightFlowing = commonLightFlowing;
    }

    public String getCommonLightFlowExpr() {
        return commonLightFlowExpr;
    }

    public void setCommonLightFlowExpr(String commonLightFlowExpr) {
        this.commonLightFlowExpr = commonLightFlowExpr;
    }

    public String getCommonPowerPower() {
        return commonPowerPower;
    }

    public void setCommonPowerPower(String commonPowerPower) {
        this.commonPowerPower = commonPowerPower;
    }

    public Integer getCommonAqiAqi() {
        return commonAqiAqi;
    }

    public void setCommonAqiAqi(Integer commonAqiAqi) {
        this.commonAqiAqi = commonAqiAqi;
    }

    public Integer getCommonHumidityHumidity() {
        return commonHumidityHumidity;
    }

    public void setCommonHumidityHumidity(Integer commonHumidityHumidity) {
        this.commonHumidityHumidity = commonHumidityHumidity;
    }

    public String getCommonAirpurifierMode() {
        return commonAirpurifierMode;
    }

    public void setCommonAirpurifierMode(String commonAirpurifierMode) {
        this.commonAirpurifierMode = commonAirpurifierMode;
    }

    public Integer getCommonAirpurifierFilterLife() {
        return commonAirpurifierFilterLife;
    }

    public void setCommonAirpurifierFilterLife(Integer commonAirpurifierFilterLife) {
        this.commonAirpurifierFilterLife = commonAirpurifierFilterLife;
    }

    public String getCommonAirpurifierFanLevel() {
        return commonAirpurifierFanLevel;
    }

    public void setCommonAirpurifierFanLevel(String commonAirpurifierFanLevel) {
        this.commonAirpurifierFanLevel = commonAirpurifierFanLevel;
    }

    public float getCommonTemperatureTemp() {
        return commonTemperatureTemp;
    }

    public void setCommonTemperatureTemp(float commonTemperatureTemp) {
        this.commonTemperatureTemp = commonTemperatureTemp;
    }

    @Override
    public String toString() {
        // Concatenates every key with its getter value in field order, joined by ", " with no
        // trailing separator, and missing boxed values print as null. For JSON
        // {"common.light.bright": 80}, the result begins common.light.power:null,
        // common.light.mode:null, common.light.bright:80 and ends common.temperature.temp:0.0.
        return  "common.light.power:" + getCommonLightPower() + ", " +
                "common.light.mode:" + getCommonLightMode() + ", " +
                "common.light.bright:" + getCommonLightBright() + ", " +
                "common.light.ct:" + getCommonLightCt() + ", " +
                "common.light.rgb:" + getCommonLightRgb() + ", " +
                "common.light.flowing:" + getCommonLightFlowing() + ", " +
                "common.light.flow_expr:" + getCommonLightFlowExpr() + ", " +

                "common.power.power:" + getCommonPowerPower() + ", " +

                "common.aqi.aqi:" + getCommonAqiAqi() + ", " +
                "common.humidity.humidity:" + getCommonHumidityHumidity() + ", " +
                "common.airpurifier.mode:" + getCommonAirpurifierMode() + ", " +
                "common.airpurifier.filter_life:" + getCommonAirpurifierFilterLife() + ", " +
                "common.airpurifier.fan_level:" + getCommonAirpurifierFanLevel() + ", " +
                "common.temperature.temp:" + getCommonTemperatureTemp();
    }

}
