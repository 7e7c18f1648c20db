/*
 * Builds backend URLs whose domain type, "cn" or "com", is chosen from the SKU id and product
 * stored in the app properties. When no SKU is set, it falls back to the device locale. getSkuUrl
 * and isBackendUrl both go through sku2DomainNameType, and getSkuLocation reads the same SKU
 * characters to name a region. Every method that reads properties needs a context whose
 * application is a KGApplication, or the cast throws.
 */
package com.braririo.android.kiwigarden.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.backend.BackendClientFactory;

import java.util.Locale;

public class UrlUtils {
    private static final String TAG = UrlUtils.class.getSimpleName();

    /**
     * The domain type is the first format argument, so "api.service-%1$s.example/" with a CN SKU
     * yields "api.service-cn.example/". A null or empty SKU becomes "" and takes the product and
     * locale path.
     */
    public static String getSkuUrl(Context context, String urlFormat) {
        AppProperties appProperties = ((KGApplication) context.getApplicationContext()).getAppProperties();
        String skuId = appProperties.getProperty(PropertyKey.SKU_ID);
        String product = appProperties.getProperty(PropertyKey.PRODUCT);
        if (TextUtils.isEmpty(skuId)) {
            skuId = "";
        }
        String url = String.format(urlFormat, sku2DomainNameType(context, skuId, product));
        Log.d(TAG, "getSkuUrl: " + url);
        return url;
    }

    /**
     * True when url starts with the app's own backend base, the only place its access token may go.
     */
    public static boolean isBackendUrl(Context context, String url) {
        return url.startsWith(BackendClientFactory.resolve(BuildConfig.SERVER_SCHEME.value + "://"
                + getSkuUrl(context, "api.service-%1$s.example/")));
    }

    /**
     * The characters at index 3 and 4 of the SKU pick the domain, so a non-empty SKU must have at
     * least 5 characters or substring throws. For "ABCjp12", the upper-cased "JP" gives "com".
     */
    public static String sku2DomainNameType(Context context, String skuId, String product) {

        if (!TextUtils.isEmpty(skuId)) {
            switch (skuId.substring(3, 5).toUpperCase()) {
                case "KR":
                case "JP":
                case "00":
                    return "com";
                case "CN":
                    return "cn";
                default:
                    // Any other region still maps to "cn" for these two products; otherwise the
                    // method falls through to "com".
                    if (TextUtils.equals(product, "DANNY_CN") || TextUtils.equals(product, "KEBBI_TW"))
                        return "cn";
                    break;
            }
        } else {
            if (TextUtils.equals(product, "DANNY_CN") || TextUtils.equals(product, "KEBBI_TW"))
                return "cn";
            // Either the system locale is exactly "zh-CN", or the app resources use the Simplified
            // Han script, whose Locale.toString carries "#Hans".
            if (getSystemLanguage().equals("zh-CN") || getCurrentLanguageUseResources(context).contains("Hans")) {
                Log.d(TAG, "sku2DomainNameType: cn");
                return "cn";
            } else {
                Log.d(TAG, "sku2DomainNameType: com");
            }
        }
        return "com";
    }

    public static String getSkuLocation(Context context) {
        AppProperties appProperties = ((KGApplication) context.getApplicationContext()).getAppProperties();
        String skuId = appProperties.getProperty(PropertyKey.SKU_ID);

        if (!TextUtils.isEmpty(skuId)) {
            // Only these five regions are returned as their own code; any other region, including
            // "00", and an empty SKU give "TW".
            switch (skuId.substring(3, 5).toUpperCase()) {
                case "JP":
                case "KR":
                case "CN":
                case "HK":
                case "US":
                    return skuId.substring(3, 5).toUpperCase();
            }
        }
        return "TW";
    }

    private static String getSystemLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Built from the language and country codes, for example "zh-CN".
        String systemLanguage = locale.getLanguage() + "-" + locale.getCountry();
        Log.d(TAG, "systemLanguage: " + systemLanguage);
        return systemLanguage;
    }

    private static String getCurrentLanguageUseResources(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Read from the app's resource configuration, which can differ from the system default
            // used in getSystemLanguage.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String language = locale.toString();
        Log.d(TAG, "getCurrentLanguageUseResources: " + language);
        return language;
    }

}
