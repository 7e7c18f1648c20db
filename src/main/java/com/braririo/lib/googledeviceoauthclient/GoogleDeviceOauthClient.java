/*
 * Wraps the three Retrofit calls of GoogleDeviceOauthClientApi behind IGoogleDeviceOauthClient,
 * checking arguments before each call and filling in the fixed device grant type for the token
 * request. Each method hands back the Observable from the inherited mApi, so network and HTTP
 * errors reach the subscriber through onError. A failed argument check instead throws
 * IllegalArgumentException at call time, before any Observable exists. Instances come from the
 * nested Builder, which binds the client to the Api interface class.
 */
package com.braririo.lib.googledeviceoauthclient;

import android.text.TextUtils;

import com.braririo.lib.backend.BackendClient;
import com.braririo.lib.backend.Configuration;
import com.braririo.lib.googledeviceoauthclient.model.GoogleResponse;
import com.braririo.lib.googledeviceoauthclient.model.GoogleUserCodeResponse;
import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenRequest;
import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenResponse;

import io.reactivex.Observable;

public class GoogleDeviceOauthClient extends BackendClient<GoogleDeviceOauthClientApi> implements IGoogleDeviceOauthClient {

    protected GoogleDeviceOauthClient(Class<GoogleDeviceOauthClientApi> apiClass, Configuration configuration) {
        super(apiClass, configuration);
    }

    @Override
    public Observable<GoogleUserCodeResponse> GetGoogleUserCode(String clientId, String scope) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either throws here.
        // Only clientId is checked; scope is passed on as given.
        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        return mApi.GetGoogleUserCode(clientId,scope);
    }

    @Override
    public Observable<GoogleResponse> GetGoogleAccessToken(String clientId, String client_secret,String code) {
        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        // Fixing the grant type here means callers supply only the client credentials and the
        // code. The value marks the request as the OAuth device flow's token request.
        return mApi.GetGoogleAccessToken(clientId,client_secret,code,"http://oauth.net/grant_type/device/1.0");
    }

    @Override
    public Observable<NuwaExchangeTokenResponse> GetNuwaToken(NuwaExchangeTokenRequest nuwaExchangeTokenRequest) {
        if (TextUtils.isEmpty(nuwaExchangeTokenRequest.toString())) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        return mApi.GetNuwaToken(nuwaExchangeTokenRequest);
    }

    public static class Builder extends BackendClient.Builder<GoogleDeviceOauthClient, GoogleDeviceOauthClient.Builder> {
        @Override
        protected GoogleDeviceOauthClient newClient(Configuration configuration) {
            // The constructor is protected, so this override is how the Builder obtains a client
            // for the Configuration it was given.
            return new GoogleDeviceOauthClient(GoogleDeviceOauthClientApi.class, configuration);
        }
    }
}
