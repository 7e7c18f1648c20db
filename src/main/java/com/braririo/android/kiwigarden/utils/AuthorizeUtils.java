/*
 * Converts either of two token types into a NuwaOAuthAuthorize by copying, field by field, the
 * access token, expiry, provider access and refresh tokens, and token type. The two overloads
 * differ only in how they read the expiry.
 */
package com.braririo.android.kiwigarden.utils;

import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenResponse;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthToken;

public class AuthorizeUtils {

    /**
     * A null response throws NullPointerException at its first getter.
     */
    public static NuwaOAuthAuthorize toNuwaOAuthorize(NuwaExchangeTokenResponse response){
        NuwaOAuthAuthorize authorize = new NuwaOAuthAuthorize();
        authorize.setAccess_token(response.getResponseAccessToken());
        // Expiry arrives as a number and is stored as a decimal string, so 3600 becomes "3600";
        // the other overload copies the string unchanged.
        authorize.setExpires_in(Integer.toString(response.getResponseExpiresIn()));
        authorize.setProvider_access_token(response.getProvider_access_token());
        authorize.setProvider_refresh_token(response.getProvider_refresh_token());
        authorize.setToken_type(response.getResponseTokenType());
        return authorize;
    }

    public static NuwaOAuthAuthorize toNuwaOAuthorize(NuwaOAuthToken oAuthToken){
        NuwaOAuthAuthorize authorize = new NuwaOAuthAuthorize();
        authorize.setAccess_token(oAuthToken.getAccess_token());
        authorize.setExpires_in(oAuthToken.getExpires_in());
        authorize.setProvider_access_token(oAuthToken.getProvider_access_token());
        authorize.setProvider_refresh_token(oAuthToken.getProvider_refresh_token());
        authorize.setToken_type(oAuthToken.getToken_type());
        return authorize;
    }
}
