/*
 * Lists the client's three calls, each returning an Observable of its parsed response, so callers
 * and tests can depend on this interface instead of GoogleDeviceOauthClient. GetNuwaToken takes
 * one request object, while the other two take plain strings.
 */
package com.braririo.lib.googledeviceoauthclient;

import com.braririo.lib.googledeviceoauthclient.model.GoogleResponse;
import com.braririo.lib.googledeviceoauthclient.model.GoogleUserCodeResponse;
import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenRequest;
import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenResponse;

import io.reactivex.Observable;

public interface IGoogleDeviceOauthClient {

    Observable<GoogleUserCodeResponse> GetGoogleUserCode(String clientId, String scope);

    Observable<GoogleResponse> GetGoogleAccessToken(String clientId, String client_secret,String code);

    Observable<NuwaExchangeTokenResponse> GetNuwaToken(NuwaExchangeTokenRequest param);
}
