/*
 * Reads a robot's SKU and device model, either from a JSON fragment embedded in a device type
 * string or from a Robot object, and picks the login screen by SKU. getSku and getDeviceModel
 * share one parsing scheme and differ only in the JSON key and the Robot getter they use.
 * onLoginView stores the chosen product line in AppProperties under PropertyKey.PRODUCT before
 * starting the matching login activity. isKebbiAir tests a product string for the substring "AIR".
 */
package com.braririo.android.kiwigarden.utils;

import android.app.Activity;

import com.braririo.android.kiwigarden.ActivityTransaction;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.loginComplex.LoginComplexActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogleApple.LoginGoogleAppleActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class KebbiAirSkuUtils {
    public static final String SKU_100CN = "100CN";
    public static final String SKU_100JP = "100JP";
    public static final String SKU_100US = "100US";
    public static final String SKU_100WW = "100WW";
    public static final String SKU_1BDHK = "1BDHK";
    public static final String SKU_1KPTW = "1KPTW";
    public static final String SKU_1SFKR = "1SFKR";
    public static final String SKU_1WDTW = "1WDTW";
    public static final String SKU_1WLCN = "1WLCN";
    public static final String SKU_10000 = "10000";
    public static final String SKU_1WPKR = "1WPKR";
    public static final String SKU_1DMWW = "1DMWW";

    public static final String SKU = "SKU";

    /**
     * Takes the SKU from devType when it contains the "?info{" marker, and from the robot
     * otherwise. When the marker is present, robot is ignored, and a JSON parse failure or a
     * missing "mSku" key gives "". Without the marker, the result is robot.getSku() when it is
     * non-null, and "" when either robot or its SKU is null.
     */
    public static String getSku(String devType, Robot robot){
        String sku = "";

        if(devType != null && !devType.isEmpty() && devType.contains("?info{")){
            // Skips the six characters of the marker and stops at the first ";" in the whole
            // string, so the text parsed as JSON is what lies between the two.
            String subStr = devType.substring(devType.indexOf("?info{") + 6 , devType.indexOf(";"));
            try {
                JSONObject jsonObject = new JSONObject(subStr);
                sku = jsonObject.optString("mSku", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            if(robot != null) {
                String robotSku = robot.getSku();
                if (robotSku != null)
                    return robotSku;
            }
        }
        return sku;
    }

    /**
     * Mirrors getSku but reads the "mDeviceModel" key and robot.getDeviceModel(), and falls back
     * to "" in the same cases.
     */
    public static String getDeviceModel(String devType, Robot robot){
        String deviceModel = "";

        if(devType  != null && !devType.isEmpty() && devType.contains("?info{")){
            String subStr = devType.substring(devType.indexOf("?info{") + 6 , devType.indexOf(";"));
            try {
                JSONObject jsonObject = new JSONObject(subStr);
                deviceModel = jsonObject.optString("mDeviceModel", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            if(robot != null) {
                String robotDeviceModel = robot.getDeviceModel();
                if (robotDeviceModel != null)
                    return robotDeviceModel;
            }
        }
        return deviceModel;
    }

    /**
     * skuId must be non-null, and the activity's application context must be a KGApplication. Only
     * SKU_1WPKR and SKU_1SFKR select product "KEBBI" and LoginGoogleAppleActivity. Every other
     * value, including the empty string and SKUs not listed here, selects "KEBBI_AIR" and
     * LoginComplexActivity.
     */
    public static void onLoginView(Activity activity, String skuId) {
        AppProperties appProperties =
                ((KGApplication) activity.getApplicationContext()).getAppProperties();

        if (!skuId.isEmpty()) {
            switch (skuId) {
                case KebbiAirSkuUtils.SKU_1WPKR:
                case KebbiAirSkuUtils.SKU_1SFKR:
                    appProperties.setProperty(PropertyKey.PRODUCT, "KEBBI");
                    new ActivityTransaction(activity, LoginGoogleAppleActivity.class)
                            .setFinish(false)
                            .setImmediately(false)
                            .commit();
                    break;
                // These cases fall through to default, so they behave exactly like an unlisted
                // SKU.
                case KebbiAirSkuUtils.SKU_10000:
                case KebbiAirSkuUtils.SKU_100WW:
                case KebbiAirSkuUtils.SKU_100CN:
                case KebbiAirSkuUtils.SKU_100US:
                case KebbiAirSkuUtils.SKU_100JP:
                case KebbiAirSkuUtils.SKU_1BDHK:
                case KebbiAirSkuUtils.SKU_1WLCN:
                case KebbiAirSkuUtils.SKU_1KPTW:
                case KebbiAirSkuUtils.SKU_1WDTW:
                case KebbiAirSkuUtils.SKU_1DMWW:
                default:
                    appProperties.setProperty(PropertyKey.PRODUCT, "KEBBI_AIR");
                    new ActivityTransaction(activity, LoginComplexActivity.class)
                            .setFinish(false)
                            .setImmediately(false)
                            .commit();
                    break;
            }
        } else {
            appProperties.setProperty(PropertyKey.PRODUCT, "KEBBI_AIR");
            new ActivityTransaction(activity, LoginComplexActivity.class)
                    .setFinish(false)
                    .setImmediately(false)
                    .commit();
        }
    }

    /**
     * Case-sensitive substring match: "KEBBI_AIR", as written by onLoginView, gives true, and
     * "KEBBI" gives false. sku must be non-null.
     */
    public static boolean isKebbiAir(String sku) {
        if (sku.contains("AIR")) {
            return true;
        }
        return false;
    }
}
