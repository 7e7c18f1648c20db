/*
 * Wraps one shared OkHttpClient for multipart POST, body POST and DELETE requests, plus helpers
 * that build a sorted, URL-encoded query string and compute an HMAC-SHA1. getInst counts
 * references and builds the singleton and its client on first use; deinit decrements the count and
 * drops all shared state when it reaches zero, so each getInst should be paired with one deinit.
 * Each request method orders headers and query parameters by key before building the request.
 * Asynchronous calls forward non-2xx responses to the caller's onFailure, and http_post runs
 * synchronously when given no callback.
 */
package com.braririo.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHelper {
    static final String TAG = "xxx_HttpHelper";
    /**
     * Static state shared by every caller; gOkHttp is null until init runs and again after the
     * last deinit.
     */
    static HttpHelper gHttp;
    static OkHttpClient gOkHttp;
    static Context gCx;
    /**
     * Number of getInst calls not yet matched by a deinit.
     */
    static int mRef = 0;

    /**
     * Result holder whose code starts at -1 and body at placeholder text until a caller fills them
     * in.
     */
    public static class HttpResult {
        public int code = -1;
        public String body = "_no_error_body!";
    }

    /**
     * Callback base with empty defaults, so a subclass overrides only the events it needs.
     */
    public static class HttpAsyncResult {
        public void onPercentage(double ratio) {}
        public void onComplete(HttpResult result) {}
        public void onError(Throwable throwable) {}
    }

    private HttpHelper() {}

    /**
     * Every call increments mRef and replaces the stored Context, even when the singleton already
     * exists; only the first call creates the instance and its client.
     */
    public static synchronized HttpHelper getInst(Context cx) {
        mRef++;
        HttpHelper.gCx = cx;
        if (null==gHttp) {
            gHttp = new HttpHelper();
            gHttp.init();
        }
        return gHttp;
    }

    /**
     * Builds a client with 15-second connect, write and read timeouts; if building throws, the
     * trace is printed and null is returned.
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient mOkHttpClient = null;
        try {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)//设置写的超时时间
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mOkHttpClient;
    }

    /**
     * Creates the client only when none exists, so it survives repeated getInst calls until deinit
     * clears it.
     */
    private synchronized void init() {
        if (null==gOkHttp) {
            gOkHttp = getOkHttpClient();
        }
    }

    /**
     * With two getInst calls, the first deinit leaves mRef at 1 and keeps everything; the second
     * brings it to 0 and nulls the singleton, client and context.
     */
    public static synchronized void deinit() {
        if (--mRef == 0) {
            gHttp = null;
            gOkHttp = null;
            gCx = null;
        }
    }

    /**
     * Sends a multipart/form-data POST with text fields and file uploads asynchronously; headers
     * must be non-null because it is copied unconditionally, while urlParams, formdatas and files
     * may be null.
     */
    public void http_PostMultipartBody(String url,
                                       Map<String, String> headers,
                                       Map<String, String> urlParams,
                                       Map<String, String> formdatas,
                                       Map<String, String> files,
                                       final Callback callback) {
        // TreeMap orders headers by key, so their order in the request does not depend on the
        // caller's map type.
        Map<String, String> sortedHeaders = new TreeMap<>();
        sortedHeaders.putAll(headers);
        Headers okHeaders = Headers.of(sortedHeaders);

        if (urlParams != null) {
            Map<String, String> sortedUrlParams = new TreeMap<>();
            sortedUrlParams.putAll(urlParams);
            url = url + "?" + ConvertMap2HttpParams(sortedUrlParams);
        }
        Log.d(TAG, "http_PostMultipartBody: " + url);

        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        MultipartBody.Builder builder = (new MultipartBody.Builder()).setType(MultipartBody.FORM);
        if (formdatas != null) {
            for (Map.Entry<String, String> data: formdatas.entrySet()) {
                builder.addFormDataPart(data.getKey(), data.getValue());
            }
        }
        // Add file parts
        if (files != null) {
            for (Map.Entry<String, String> data: files.entrySet()) {
                String absolutePath = data.getValue();
                // Each entry maps a form field name to an absolute path; the path is also sent as
                // the filename and the file content goes as application/octet-stream.
                builder.addFormDataPart(data.getKey(), absolutePath,
                        RequestBody.create(MediaType.parse("application/octet-stream"), new File(absolutePath)));
            }
        }
        MultipartBody body = builder.build();
        Request.Builder reqBuilder = (new Request.Builder()).url(url).headers(okHeaders).post(body);
        Request request = reqBuilder.build();
        // The call runs on OkHttp's dispatcher, so the caller's callback is invoked on that thread
        // rather than the calling one.
        gOkHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                Log.d(TAG, "error!" + e.getMessage());
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses become failures: the body text is used as the IOException
                // message when a body exists, otherwise the response description.
                if (!response.isSuccessful()) {
                    if (callback != null) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            callback.onFailure(call, new IOException(body.string()));
                        } else {
                            callback.onFailure(call, new IOException("Unexpected code " + response));
                        }
                    }
                } else if (callback != null) {
                    // The successful response is handed over still open, so the callback has to
                    // read or close its body.
                    callback.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Posts strBody as the body; with a callback it enqueues and returns null, without one it
     * blocks and returns the response, or null if the call threw. strBody must be non-null,
     * headers may be null.
     */
    public Response http_post(String url, Map<String, String> headers, final Map<String, String> urlParams, String strBody,final Callback callback) {
        Map<String, String> sortedHeaders = new TreeMap<>();
        if (headers!=null) {
            sortedHeaders.putAll(headers);
        }

        if (urlParams != null) {
            Map<String, String> sortedUrlParams = new TreeMap<>();
            sortedUrlParams.putAll(urlParams);
            url = url + "?" + ConvertMap2HttpParams(sortedUrlParams);
        }

        Log.d(TAG, "http_post: " + url);

        Headers okHeaders = Headers.of(sortedHeaders);
        RequestBody reqBody = RequestBody.create(null, strBody.getBytes());
        Request.Builder builder = new Request.Builder();
        builder.url(url).addHeader("Content-Type", "application/json").headers(okHeaders).post(reqBody);
        Request request = builder.build();
        if (callback!=null) {
            gOkHttp.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    Log.d(TAG, "error!" + e.getMessage());
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        // The failed response is closed before onFailure, so the callback receives
                        // only the response description, not the body.
                        response.close();
                        if (callback != null) {
                            callback.onFailure(call, new IOException("Unexpected code " + response));
                        }
                    } else if (callback != null) {
                        callback.onResponse(call, response);
                    }
                }
            });
        }
        else {
            Response response = null;
            try {
                // execute blocks the calling thread, and unlike the callback path a non-2xx
                // response is returned unchanged; the caller must close it.
                response = gOkHttp.newCall(request).execute();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, e.getMessage());
            }
            return response;
        }

        return null;
    }

    /**
     * Sends a DELETE asynchronously, carrying strBody when it is non-null and no body otherwise;
     * headers must be non-null.
     */
    public void http_Delete2(String url, Map<String, String> headers, final Map<String, String> urlParams, String strBody , final Callback callback) {
        Map<String, String> sortedHeaders = new TreeMap<>();
        sortedHeaders.putAll(headers);

        if (urlParams != null) {
            Map<String, String> sortedUrlParams = new TreeMap<>();
            sortedUrlParams.putAll(urlParams);
            url = url + "?" + ConvertMap2HttpParams(sortedUrlParams);
        }
        Log.d(TAG, "http_Delete2: " + url);

        Headers okHeaders = Headers.of(sortedHeaders);
        Request.Builder builder = new Request.Builder();
        builder.url(url).addHeader("Content-Type", "application/json").headers(okHeaders);
        if (strBody!=null) {
            RequestBody reqBody = RequestBody.create(null, strBody.getBytes());
            builder.delete(reqBody);
        }
        else {
            builder.delete();
        }
        Request request = builder.build();
        gOkHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                Log.d(TAG, "error!" + e.getMessage());
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    if (callback != null) {
                        callback.onFailure(call, new IOException("Unexpected code " + response));
                    }
                } else if (callback != null) {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Joins key=value pairs in key order, skipping null values; only values are UTF-8 URL-encoded,
     * keys go in as given. For example {b=1, a=null, c=x&y} gives b=1&c=x%26y, and a map of only
     * nulls gives an empty string.
     */
    public static String ConvertMap2HttpParams(Map<String, String> urlParams) {
        StringBuilder newParam = new StringBuilder();
        Map<String, String> sortedUrlParams = new TreeMap<>();
        sortedUrlParams.putAll(urlParams);
        for (Map.Entry<String, String> item : sortedUrlParams.entrySet()) {
            String value = item.getValue();
            if (value != null) {
                try {
                    newParam.append(item.getKey());
                    newParam.append("=");
                    newParam.append(URLEncoder.encode(value, "UTF-8"));
                    newParam.append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // drop the trailing '&'
        if (newParam.length() > 0) {
            newParam.deleteCharAt(newParam.length() - 1);
        }
        return newParam.toString();
    }


    /**
     * Returns the raw 20-byte HMAC-SHA1 of the text's UTF-8 bytes keyed by the key's UTF-8 bytes;
     * on any exception it prints, logs and returns null.
     */
    public static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) {
        byte[] result = null;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(encryptKey.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            // compute the hmac on input data bytes
            result = mac.doFinal(encryptText.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
        return result;
    }
}
