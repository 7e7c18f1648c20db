/*
 * Builds the ConnectParams for a scan: one fixed cloud-type entry, plus the stored MIBO_ID
 * property when one is set.
 */
package com.braririo.android.kiwigarden.data.connection;

import android.text.TextUtils;

import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.net.ConnectParams;

public class ParamCreator {

    public static final String KEY_CLOUD_TYPE = "could_type";
    public static final String KEY_MIBO_ID = "mibo_id";

    public static ConnectParams createScanParam(AppProperties properties) {
        ConnectParams params = new ConnectParams();
        params.addParam(KEY_CLOUD_TYPE, Integer.toString(3));
        String miboId = properties.getProperty(PropertyKey.MIBO_ID);
        // TextUtils.isEmpty is true for both null and zero-length text, so an unset id leaves the
        // key out entirely instead of sending a blank value.
        if (!TextUtils.isEmpty(miboId)) {
            params.addParam(KEY_MIBO_ID, miboId);
        }
        return params;
    }

}
