/*
 * Groups fixed strings for the OAuth client: a product id with its client credentials, supported
 * login connection names, the login-completed deep link and an account-switch page. The deep link
 * has the same value as the redirect constants in both URI builders.
 */
package com.braririo.lib.nuwaoauthjavaclient;

public interface Constants {
    interface NUWA_PRODUCT {
        String MIBO001 = "mibo001";

        interface MIBO_001 {
            String CLIENT_ID = "YOUR_CLIENT_ID";
            String SECRET_ID = "YOUR_SECRET_ID";
        }
    }

    interface NUWA_SUPPORTED_CONNECTION {
        String XIAOMI = "xiaomi";
        String WECHAT = "wechat";
    }

    interface DEEP_LINK {
        String OAUTH_LOGIN_COMPLETED = "sampleapp://sampleapp.example/login_completed";
    }

    interface XIAOMI_OAUTH_RELATED_LINK {
        String SWITCH_ACCOUNT = "https://account.xiaomi.com/oauth2/switch-account";
    }
}
