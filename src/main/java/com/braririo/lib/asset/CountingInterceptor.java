/*
 * Wraps each response body so that every read from it reports how many bytes arrived through
 * onReceiveBytes. The response is otherwise passed on unchanged, and counting happens only as the
 * caller consumes the body.
 */
package com.braririo.lib.asset;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Tells each number of bytes read from a response body as it is read.
 */
abstract class CountingInterceptor implements Interceptor {

    public abstract void onReceiveBytes(long size);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        final ResponseBody body = response.body();
        // A response with no body is passed on unwrapped.
        if (body == null) return response;
        BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // Reads that return -1 at the end of the body, or 0, are not reported.
                if (read > 0) onReceiveBytes(read);
                return read;
            }
        });
        // Content type and length are carried over, so callers see the same headers as in the
        // original body.
        return response.newBuilder()
                .body(ResponseBody.create(body.contentType(), body.contentLength(), source))
                .build();
    }
}
