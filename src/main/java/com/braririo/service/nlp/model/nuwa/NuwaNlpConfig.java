/*
 * Key names and values for configuring NuwaNlpEngine through the generic Config map.
 */
package com.braririo.service.nlp.model.nuwa;

import com.braririo.service.nlp.Config;

public final class NuwaNlpConfig extends Config {
    public static final String ENV = "nuwa.env";
    public static final String ENV_DEV = "dev";
    public static final String ENV_DEV_INTERNAL = "dev_internal";
    public static final String ENV_UAT = "uat";
    public static final String ENV_PROD = "prod";
    /**
     * TIMEOUT, PRODUCT and LANG are read for each request; when unset, the engine uses 10000,
     * "kebbi" and "zh-tw".
     */
    public static final String TIMEOUT = "timeout";
    public static final String PRODUCT = "product";
    public static final String LANG = "lang";

    public static class PostParam {
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String SKU = "sku";
        public static final String REQUESTER_NAME = "requesterName";
        public static final String SELF_NICK_NAME = "selfNickName";
        public static final String X_TRACE_ID = "x-trace-id";
        public static final String IGNORED_MODULE_LIST = "ignored_module_list";
    }

    public static class Auth {
        /**
         * Read with a default of true, and true makes the engine fail authentication, so callers
         * must put false here and register a NuwaAuthCallback.
         */
        public static final String REQ_TOKEN_AND_MIBO_ID_BY_SDK = "req_token_and_mibo_id_by_sdk";
    }
}
