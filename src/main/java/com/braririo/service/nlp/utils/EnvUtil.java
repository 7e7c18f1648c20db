package com.braririo.service.nlp.utils;

import android.content.Context;
import android.provider.Settings;

import com.braririo.service.nlp.Config;

/**
 *  Get platform param from config
 */
public class EnvUtil {
    /**
     * Get param of current platform
     *
     * @param context
     * @param configFile Config that may override the platform through "nuwa.env"
     *
     * @return platform name: dev, uat or prod
     */
    public static String getPlatformParam(Context context, Config configFile) {
        String platform;
        platform = configFile.getString("nuwa.env");
        // Any non-null "nuwa.env" config value wins; the global setting is read only when it is
        // absent.
        if (platform != null)
            return platform;
        int platformEnv = Settings.Global.getInt(context.getContentResolver(), "nuwa_cloud_server", -1);
        // Setting 0 maps to dev and 2 or 3 to prod. Anything else, including the unset default of
        // -1, falls back to uat.
        switch (platformEnv) {
            case 0:
                platform = "dev";
                break;
            case 2:
            case 3:
                platform = "prod";
                break;
            default:
                platform = "uat";
                break;
        }
        return platform;
    }

}
