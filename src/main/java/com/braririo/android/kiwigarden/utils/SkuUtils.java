/*
 * Reads the SKU_ID stored in AppProperties and reports true only when the two characters at
 * positions 3 and 4, compared case-insensitively, are US, KR or WW.
 */
package com.braririo.android.kiwigarden.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;

public class SkuUtils {
    private static final String TAG = SkuUtils.class.getSimpleName();

    public static boolean sku2CanSpace(Context context) {
        AppProperties appProperties =
                ((KGApplication) context.getApplicationContext()).getAppProperties();
        String skuId = appProperties.getProperty(PropertyKey.SKU_ID);
        if (TextUtils.isEmpty(skuId)) {
            return false;
        }
        // The id must be at least five characters long, or substring throws. For example, "100US"
        // gives "US" and returns true, while "1WDTW" gives "TW" and returns false.
        String skuContry = skuId.substring(3,5);
        Log.d(TAG, "sku2CanSpace: " + skuId);
        switch (skuContry.toUpperCase()) {
            case "US":
            case "KR":
            case "WW":
                return true;
            case "CN":
            case "00":
            case "TW":
            case "JP":
            default:
                return false;
        }
    }
}
