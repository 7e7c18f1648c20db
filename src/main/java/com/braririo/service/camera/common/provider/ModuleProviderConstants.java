/*
 * Holds the provider's URI pieces, integer code constants and table naming. getUri and
 * getTableName derive a URI and a table name from a module type or a group string.
 */
package com.braririo.service.camera.common.provider;

import android.net.Uri;

import com.braririo.service.camera.common.ModuleParam;

public class ModuleProviderConstants {

    public static class ModuleProvider {
        private static final String SCHEME = "content";
        public static final String AUTHORITY = "com.braririo.service.camera.module.provider";
        public static final String DEFAULT_GROUP = "default";

        /**
         * The codes as written: CODE_MODULE and BASE_MATCHER_CODE are 0, CODE_MODULE_TABLE is 1
         * and CODE_MODULE_TABLE_ELEMENT is 2.
         */
        public static final int CODE_MODULE = 0;
        public static final int CODE_MODULE_INCREMENT = 10000;
        public static final int CODE_MODULE_TABLE = CODE_MODULE + 1;
        public static final int CODE_MODULE_TABLE_INCREMENT = 100;
        public static final int CODE_MODULE_TABLE_ELEMENT = CODE_MODULE + 2;
        public static final int BASE_MATCHER_CODE = CODE_MODULE;

        /**
         * Plain string concatenation, so DEFAULT_GROUP gives "t_default" and a null group gives
         * "t_null".
         */
        public static String getTableName(String group) {
            return "t_" + group;
        }
        public static Uri getUri(ModuleParam.Type type) {
            Uri uri = Uri.parse(SCHEME + "://" + AUTHORITY);
            uri = Uri.withAppendedPath(uri, type.toString());
            return uri;
        }
    }
}
