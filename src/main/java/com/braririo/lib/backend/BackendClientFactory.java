package com.braririo.lib.backend;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit service of a backend client from its {@link Configuration}.
 */
public final class BackendClientFactory {
    /**
     * The setting that points every backend URL at another server, e.g. "http://127.0.0.1:18080":
     * when set, it takes the place of the URL's scheme, host and port, and the path stays.
     */
    public static final String BACKEND_PROPERTY = "kiwigarden.backend";

    public static <API> API create(Class<API> apiClass, Configuration configuration) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Timeout timeout = configuration.getConnectionTimeout();
        if (timeout != null) httpClient.connectTimeout(timeout.timeout, timeout.unit);
        timeout = configuration.getReadTimeout();
        if (timeout != null) httpClient.readTimeout(timeout.timeout, timeout.unit);
        timeout = configuration.getWriteTimeout();
        if (timeout != null) httpClient.writeTimeout(timeout.timeout, timeout.unit);
        if (configuration.isHttpLogEnabled()) {
            httpClient.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }

        String baseUrl = configuration.getScheme().value + "://" + configuration.createFullEndPointPath();
        if (!baseUrl.endsWith("/")) baseUrl += "/";

        return new Retrofit.Builder()
                .baseUrl(resolve(baseUrl))
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(apiClass);
    }

    /**
     * Returns url with its scheme, host and port replaced by the {@link #BACKEND_PROPERTY} setting,
     * or url itself when the setting is not given.
     */
    public static String resolve(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty() || !url.contains("://")) return url;
        String rest = url.substring(url.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        return backend + (slash < 0 ? "/" : rest.substring(slash));
    }
}
