/*
 * Declares the Retrofit endpoint that lists over-the-air resources: the caller's token goes in the
 * authorization header, and each filter, sort and paging field goes in as a query parameter.
 * AssetUpdater calls it with the fields of an AssetsRequest.
 */
package com.braririo.lib.asset;

import com.braririo.lib.asset.model.AssetsResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

interface AssetUpdateApi {

    /**
     * Retrofit leaves out any query parameter whose argument is null, so callers can leave unused
     * filters unset.
     */
    @GET("ota/resources")
    Observable<AssetsResponse> getAssets(@Header("authorization") String token,
                                         @Query("type") String type,
                                         @Query("id") String id,
                                         @Query("packageName") String packageName,
                                         @Query("versionCode") Integer versionCode,
                                         @Query("versionName") String versionName,
                                         @Query("sort") String sort,
                                         @Query("limit") Integer limit,
                                         @Query("page") Integer page,
                                         @Query("sku") String sku,
                                         @Query("status") String status,
                                         @Query("langCode") String languageCode);
}
