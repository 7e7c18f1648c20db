/*
 * Downloads photos over HTTP into a directory of shared external storage and reports to an
 * OnFileDownListener on the main thread. Each start method reads the access token on the caller's
 * thread, then runs download on a new thread inside an RxJava Observable whose onNext, onError and
 * onComplete turn into LOADING, FAIL and SUCCESS calls. download handles one photo: make the
 * directory, stream the response into a file, then hand the file to the media scanner. One shared
 * instance is handed out by getInstance.
 */
package com.braririo.android.kiwigarden.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 圖片下載: saves photos into the public directory given as savePath (e.g. Pictures), where the
 * gallery finds them. Status codes are AndroidQShareTask's: LOADING with progress, then SUCCESS
 * or FAIL.
 */
public class AndroidQDownloadTask {
    private static final String TAG = AndroidQDownloadTask.class.getSimpleName();
    private static AndroidQDownloadTask downloadTask;

    public static AndroidQDownloadTask getInstance() {
        if (downloadTask == null) {
            synchronized (AndroidQDownloadTask.class) {
                if (downloadTask == null) {
                    downloadTask = new AndroidQDownloadTask();
                }
            }
        }
        return downloadTask;
    }

    /**
     * One photo: progress is reported in percent of its bytes.
     */
    public void startDownFileToPublicDir(AppProperties appProperties, final Photo photo, final Context context, final String savePath, final OnFileDownListener onFileDownListener) {
        // Read on the calling thread before the Observable starts, so a missing authorization
        // property fails here rather than through the FAIL callback.
        final String token = appProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        // Each percent from download becomes an onNext; because a throw from download skips
        // onComplete, a failure reports FAIL and never SUCCESS.
        Observable.<Integer>create(emitter -> {
            download(context, photo, token, savePath, percent -> emitter.onNext(percent));
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(percent -> onFileDownListener.onFileDownStatus(AndroidQShareTask.LOADING, photo, percent, 0, 0),
                        throwable -> {
                            Log.e(TAG, "download failed: " + throwable.getMessage());
                            onFileDownListener.onFileDownStatus(AndroidQShareTask.FAIL, photo, 0, 0, 0);
                        },
                        () -> onFileDownListener.onFileDownStatus(AndroidQShareTask.SUCCESS, photo, 100, 0, 0));
    }

    /**
     * Several photos, one after another: progress is the number of photos saved so far.
     */
    public void startDownFilesToPublicDir(AppProperties appProperties, final List<Photo> photos, final Context context, final String savePath, final OnFileDownListener onFileDownListener) {
        // Same token handling as the single-photo method; every photo of the list is fetched with
        // this one token.
        final String token = appProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        Observable.<Integer>create(emitter -> {
            // Photos are fetched strictly one after another; the first throw ends the loop, so
            // later photos are skipped while files already written remain.
            for (int i = 0; i < photos.size(); i++) {
                download(context, photos.get(i), token, savePath, null);
                // Counts photos, not bytes: for 3 photos the listener sees LOADING with 1, 2 and
                // 3, then SUCCESS with 3, 3, 3. An empty list emits no LOADING and goes straight
                // to SUCCESS with 0, 0, 0.
                emitter.onNext(i + 1);
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> onFileDownListener.onFileDownStatus(AndroidQShareTask.LOADING, photos, count, count, photos.size()),
                        throwable -> {
                            Log.e(TAG, "download failed: " + throwable.getMessage());
                            onFileDownListener.onFileDownStatus(AndroidQShareTask.FAIL, photos, 0, 0, photos.size());
                        },
                        () -> onFileDownListener.onFileDownStatus(AndroidQShareTask.SUCCESS, photos, photos.size(), photos.size(), photos.size()));
    }

    /**
     * Receives byte progress of one download as a whole percent; passed as null where only
     * per-photo counts matter.
     */
    interface Progress {
        void onPercent(int percent);
    }

    /**
     * Throws on any failure so the calling Observable turns it into onError; it returns only after
     * the file is fully written.
     */
    private void download(Context context, Photo photo, String token, String savePath, Progress progress) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(savePath);
        // mkdirs runs only when the directory is missing, and a false result there aborts before
        // any network traffic.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("can't create " + dir);
        }
        // FileOutputStream truncates, so a file of the same name already in the directory is
        // overwritten.
        File file = new File(dir, photo.getFileName());
        // The token goes into the query string rather than a header.
        HttpURLConnection conn = (HttpURLConnection) new URL(photo.getUrl() + "?token=" + token).openConnection();
        try {
            conn.setConnectTimeout(30000);
            // Integer division keeps any 2xx code: 200 / 100 is 2, while 404 / 100 is 4 and
            // throws.
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + photo.getUrl());
            }
            // getContentLength gives -1 when the server sends no length; total stays -1 and no
            // percent is reported for that photo.
            long total = conn.getContentLength();
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                    done += length;
                    if (progress != null && total > 0) {
                        // done is a long, so done * 100 cannot overflow for large files; with
                        // total 200000 and done 50000 this gives 25.
                        progress.onPercent((int) (done * 100 / total));
                    }
                }
            }
        } finally {
            // Runs even when the status check or the copy throws, releasing the connection in
            // every case.
            conn.disconnect();
        }
        // Asks the media scanner to index the new file so gallery apps list it; the null callback
        // means completion is not awaited.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
