/*
 * Retrofit builds the two OAuth calls from these annotations. Each call returns an RxJava
 * Observable that makes its request when it is subscribed.
 */
package com.braririo.lib.nuwaoauthjavaclient.retrofit;

import com.braririo.lib.nuwaoauthjavaclient.data.ExchangeTokenModel;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthDevice;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthToken;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The OAuth service: token exchange and the device user code.
 */
public interface NuwaOAuthService {
    /**
     * The model is sent as a JSON body through the Gson converter, with no authorization header.
     */
    @POST("oauth2/exchange/token")
    Observable<NuwaOAuthToken> postOAuthExchangeTokenApi(@Body ExchangeTokenModel exchangeToken);

    /**
     * Sent form-encoded as device_id and user_code, together with the caller's authorization
     * header value.
     */
    @FormUrlEncoded
    @POST("oauth2/device")
    Observable<NuwaOAuthDevice> postOAuthDeviceUserCodeApi(@Header("authorization") String authorization,
                                                           @Field("device_id") String deviceId,
                                                           @Field("user_code") String userCode);
}
