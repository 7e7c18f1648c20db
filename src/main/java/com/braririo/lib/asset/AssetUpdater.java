/*
 * Lists remote assets through the Retrofit API and downloads one asset file to external storage in
 * ranged chunks, exposing both as RxJava observables. getFile opens one OkHttp call per byte range
 * and tracks it in mDownloadCalls by URL, so the cancel methods can abort it. A ResponseSaver then
 * appends the bytes to the file and advances the DownloadInfo progress. That progress is the
 * shared state: it picks the next range and the append mode, so a retried subscription resumes
 * where the last one stopped. When progress reaches the total, the file's MD5 is checked.
 */
package com.braririo.lib.asset;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.braririo.lib.asset.model.AssetsRequest;
import com.braririo.lib.asset.model.AssetsResponse;
import com.braririo.lib.asset.model.DownloadInfo;
import com.braririo.lib.backend.BackendClient;
import com.braririo.lib.backend.Configuration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class AssetUpdater extends BackendClient<AssetUpdateApi> implements IAssetUpdater {
    private static final String TAG = AssetUpdater.class.getSimpleName();
    /**
     * Bytes asked for per ranged request; for a total of 50,000,000 the ranges are 0-19999999,
     * 20000000-39999999 and 40000000-49999999.
     */
    private static final long DEFAULT_DOWNLOAD_CHUNK_SIZE = 20000000L;
    /**
     * Size of the read buffer that ResponseSaver reuses for every read.
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 2048;

    /**
     * Created lazily on the first chunk and then shared by all later downloads.
     */
    private OkHttpClient mHttpClient;
    /**
     * Calls in flight, keyed by download URL, so a second download of the same URL replaces the
     * first entry; iterating this synchronized map still needs a lock on it, as
     * cancelAllDownloading takes.
     */
    private Map<String, Call> mDownloadCalls = Collections.synchronizedMap(new ArrayMap<String, Call>());

    /**
     * Builder that creates the client through BackendClient.Builder; newClient binds it to the
     * AssetUpdateApi interface.
     */
    public static class Builder extends BackendClient.Builder<IAssetUpdater, Builder> {

        @Override
        protected IAssetUpdater newClient(Configuration config) {
            return new AssetUpdater(AssetUpdateApi.class, config);
        }
    }

    protected AssetUpdater(Class<AssetUpdateApi> apiClass, Configuration config) {
        super(apiClass, config);
    }

    @Override
    public Observable<AssetsResponse> getAssets(String authorizationToken, AssetsRequest req) {
        if (TextUtils.isEmpty(authorizationToken)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        return mApi.getAssets(authorizationToken,
                req.getType(),
                req.getId(),
                req.getPackageName(),
                req.getVersionCode(),
                req.getVersionName(),
                req.getSortStatement().toString(),
                req.getLimit(),
                req.getPagination(),
                req.getSku(),
                req.getStatus(),
                req.getLanguageCode());
    }

    @Override
    public Observable<DownloadInfo> getFile(final Context context, final DownloadInfo downloadInfo) {
        return Observable.create(new ObservableOnSubscribe<DownloadInfo>() {

            @Override
            public void subscribe(ObservableEmitter<DownloadInfo> emitter) throws Exception {
                String url = downloadInfo.getUrl();
                ResponseSaver responseSaver = null;
                long totalSize = downloadInfo.getTotal();

                // Loops until the subscriber disposes or progress reaches the total; a
                // DownloadInfo whose progress already equals its total completes at once with no
                // request.
                while (!emitter.isDisposed() && !isFinishDownloading(downloadInfo)) {
                    long start = downloadInfo.getProgress();
                    long end = start + DEFAULT_DOWNLOAD_CHUNK_SIZE;
                    // Clamps the last chunk to the total, then subtracts one because HTTP byte
                    // ranges include both ends.
                    if (end >= totalSize) {
                        end = totalSize;
                    }
                    end = end - 1;
                    Log.v(TAG, "Start for chunk: " + start + "-" + end);
                    Request request = new Request.Builder()
                            .addHeader("RANGE", "bytes=" + start + "-" + end)
                            .url(url)
                            .build();
                    if (mHttpClient == null) {
                        mHttpClient = createHttpClient();
                    }
                    Call call = mHttpClient.newCall(request);
                    // Registered before execute so a cancel call can abort the blocking request.
                    mDownloadCalls.put(url, call);
                    final Response response = call.execute();
                    // A non-2xx response ends this attempt with an IOException, which the retry
                    // logic may turn into a new attempt from the same progress.
                    if (!response.isSuccessful()) {
                        emitter.onError(new IOException("Unexpected code " + response));
                        mDownloadCalls.remove(url);
                        response.close();
                        return;
                    }

                    // The cache file is named after the URL's last path segment, so URLs ending in
                    // the same segment share one file.
                    String filename = Uri.parse(url).getLastPathSegment();
                    File to = createCachedFile(context, filename, new OnEventHandler<Throwable>() {

                        @Override
                        public void onEvent(Throwable data) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(data);
                            }
                        }
                    });
                    // A null file means the cache directory could not be made, and the error has
                    // already gone to the emitter.
                    if (to == null) {
                        mDownloadCalls.remove(url);
                        response.close();
                        return;
                    }
                    // Built once per subscription and reused for every chunk, since its handlers
                    // capture this emitter.
                    if (responseSaver == null) {
                        responseSaver = new ResponseSaver().to(to)
                                .onNextHandler(new OnEventHandler<DownloadInfo>() {

                                    @Override
                                    public void onEvent(DownloadInfo data) {
                                        // Only at the final byte is the whole file checked: a
                                        // mismatching MD5 deletes it, resets progress to 0 so any
                                        // later attempt starts over, and ends with
                                        // FileNotMatchException, which RetryWithDelay does not
                                        // retry.
                                        if (data.getProgress() == data.getTotal()) {
                                            Log.d(TAG, "File path: " + to.getAbsolutePath());
                                            File file = to;
                                            String md5 = Utils.getMD5(file);
                                            Log.d(TAG, "Remote File MD5: " + downloadInfo.getMd5() + ", Download File MD5: " + md5);
                                            if (!md5.equals(downloadInfo.getMd5())) {
                                                file.delete();
                                                downloadInfo.setProgress(0);
                                                emitter.onError(new FileNotMatchException("Download File Not Match"));
                                                return;
                                            }
                                        }
                                        // Emitted after each buffer read with the same
                                        // DownloadInfo instance, so subscribers see progress in
                                        // steps of up to 2048 bytes.
                                        emitter.onNext(data);
                                    }
                                }).onErrorHandler(new OnEventHandler<Throwable>() {

                                    @Override
                                    public void onEvent(Throwable err) {
                                        emitter.onError(err);
                                    }
                                });
                    }
                    // If save throws, the exception leaves subscribe and Observable.create passes
                    // it to onError.
                    responseSaver.save(response, downloadInfo);
                    mDownloadCalls.remove(url);
                }
                emitter.onComplete();
            }

        }).retryWhen(new RetryWithDelay(3, 2)).doOnError(new Consumer<Throwable>() {

            @Override
            public void accept(Throwable e) throws Exception {
                if (e instanceof SocketTimeoutException) {
                    Log.e(TAG, "Socket timeout!!", e);
                    cancelAllDownloading();
                }
            }
        });
    }

    /**
     * Puts the file in an asset_updater folder at the root of external storage; mkdir creates only
     * that last folder, so its parent must exist. On failure the error goes to the handler and
     * null is returned.
     */
    private File createCachedFile(Context context, final String filename, final OnEventHandler<Throwable> onErrorHandler) {
        final File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "asset_updater");
        if (!cacheDir.exists() && !cacheDir.mkdir()) {
            onErrorHandler.onEvent(new IOException("Failed to create cache directory " + cacheDir.getAbsolutePath()));
            return null;
        }
        return new File(cacheDir, filename);
    }

    private static OkHttpClient createHttpClient() {
        // Logs full request and response bodies, and through CountingInterceptor logs received
        // sizes at verbose level.
        return new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new CountingInterceptor() {

                    @Override
                    public void onReceiveBytes(long size) {
                        Log.v(TAG, "Received size: " + size);
                    }
                }).build();
    }

    private boolean isFinishDownloading(DownloadInfo info) {
        // Uses >= so progress that has gone past the total also counts as finished.
        return info.getProgress() >= info.getTotal();
    }

    /**
     * Writes one response body into the target file and advances progress after each buffer; all
     * three fluent setters must be called before save.
     */
    private static class ResponseSaver {
        private byte[] mBuffer = new byte[DOWNLOAD_BUFFER_SIZE];
        private File mTo;
        private OnEventHandler<DownloadInfo> mOnNextHandler;
        private OnEventHandler<Throwable> mOnErrorHandler;

        ResponseSaver to(File file) {
            mTo = file;
            return this;
        }

        ResponseSaver onNextHandler(OnEventHandler<DownloadInfo> handler) {
            mOnNextHandler = handler;
            return this;
        }

        ResponseSaver onErrorHandler(OnEventHandler<Throwable> handler) {
            mOnErrorHandler = handler;
            return this;
        }

        void save(Response res, DownloadInfo info) throws IOException {
            InputStream is = null;
            FileOutputStream fos = null;
            long downloadSize = info.getProgress();
            long totalSize = info.getTotal();
            try {
                is = res.body().byteStream();
                // Appends when progress is above zero and truncates for the first chunk, so a
                // restart at progress 0 overwrites earlier data.
                fos = new FileOutputStream(mTo, info.getProgress() > 0);
                int length;
                while (-1 != (length = is.read(mBuffer, 0, DOWNLOAD_BUFFER_SIZE))) {
                    // Data beyond the expected total size means the response is invalid.
                    downloadSize += length;
                    // For example, with total 1000 and progress 900, a read of 200 reaches 1100,
                    // so the error reports 900 and the loop stops without writing those bytes.
                    if (downloadSize > totalSize) {
                        mOnErrorHandler.onEvent(new IllegalStateException(
                                "Download length " + (downloadSize - length) + " is problematical!"));
                        break;
                    }
                    fos.write(mBuffer, 0, length);
                    info.setProgress(downloadSize);
                    mOnNextHandler.onEvent(info);
                }
                fos.flush();
            } finally {
                closeAll(is, fos);
                // Zeroes the reused buffer after every chunk, whether it succeeded or failed.
                Arrays.fill(mBuffer, (byte)0);
            }

        }
    }

    /**
     * Closes each non-null argument and logs a failed close, carrying on so the rest still get
     * closed.
     */
    private static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }

        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Single-method callback that ResponseSaver and createCachedFile use to report progress and
     * errors back to getFile's emitter.
     */
    interface OnEventHandler<T> {

        void onEvent(T data);
    }

    @Override
    public void cancelDownloading(String url) {
        // Removes before cancelling, so a URL is cancelled at most once; unknown URLs are ignored.
        Call call = mDownloadCalls.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void cancelAllDownloading() {
        // Locks the map by hand because the synchronized wrapper does not guard iteration over its
        // values view.
        synchronized (mDownloadCalls) {
            Iterator<Call> iterator = mDownloadCalls.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().cancel();
            }
            mDownloadCalls.clear();
        }
    }

}
