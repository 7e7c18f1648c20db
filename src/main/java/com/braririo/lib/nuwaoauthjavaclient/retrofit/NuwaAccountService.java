/*
 * Retrofit turns this interface into the profile call. The caller passes the full header value,
 * such as NuwaOAuthHeader.genHeader(token), and the user id fills the path.
 */
package com.braririo.lib.nuwaoauthjavaclient.retrofit;

import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * The account service: the profile of a signed-in user.
 */
public interface NuwaAccountService {
    @GET("users/{userId}/profile")
    Observable<NuwaUserProfile> getUserProfileApi(@Header("authorization") String authorization,
                                                  @Path("userId") String userId);
}
