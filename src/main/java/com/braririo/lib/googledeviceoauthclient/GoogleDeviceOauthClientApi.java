/*
 * Declares the three HTTP calls as a Retrofit interface: two form-encoded POSTs for the
 * device-code and token steps, and one JSON POST for the token exchange. Each returns an RxJava
 * Observable of the parsed response. The interface is package-private, so outside code reaches it
 * only through GoogleDeviceOauthClient.
 */
package com.braririo.lib.googledeviceoauthclient;

import com.braririo.lib.googledeviceoauthclient.model.GoogleResponse;
import com.braririo.lib.googledeviceoauthclient.model.GoogleUserCodeResponse;
import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenRequest;
import com.braririo.lib.googledeviceoauthclient.model.NuwaExchangeTokenResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

interface GoogleDeviceOauthClientApi {

    @FormUrlEncoded
    @POST("/o/oauth2/device/code")
    Observable<GoogleUserCodeResponse> GetGoogleUserCode(@Field("client_id") String clientid,
                                                         @Field("scope") String scope);

    @FormUrlEncoded
    @POST("/oauth2/v4/token")
    Observable<GoogleResponse> GetGoogleAccessToken(@Field("client_id") String clientid,
                                                    @Field("client_secret") String client_secret,
                                                    @Field("code") String code,
                                                    @Field("grant_type") String grant_type);

    @Headers("Content-Type: application/json")
    @POST("/v1/oauth2/exchange/token")
    Observable<NuwaExchangeTokenResponse> GetNuwaToken(@Body NuwaExchangeTokenRequest request);
}
