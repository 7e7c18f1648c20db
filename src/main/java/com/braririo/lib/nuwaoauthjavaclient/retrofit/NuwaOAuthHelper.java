package com.braririo.lib.nuwaoauthjavaclient.retrofit;

import android.content.Context;

import com.braririo.lib.backend.BackendClientFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit of the account and OAuth services for one base URL. A base URL without a
 * scheme takes https.
 */
public class NuwaOAuthHelper {
    private final Retrofit mRetrofit;

    private NuwaOAuthHelper(String baseUrl) {
        if (!baseUrl.contains("://")) baseUrl = "https://" + baseUrl;
        if (!baseUrl.endsWith("/")) baseUrl += "/";
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BackendClientFactory.resolve(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static NuwaOAuthHelper getInstance(Context context, String baseUrl) {
        return new NuwaOAuthHelper(baseUrl);
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
