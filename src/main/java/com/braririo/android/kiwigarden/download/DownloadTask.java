/*
 * Downloads one photo or a list of photos through the system DownloadManager into the photo
 * directory, deleting any existing file of the same name first and appending the stored access
 * token to each URL. With a single photo, a DownloadChangeObserver runs progressRunnable on
 * download changes, which queries byte counts and posts them through mHandler to the listener as a
 * fraction. With a list, each download id is recorded in the shared DownloadHashMap singleton, and
 * the completion receiver counts finished ids against it. run() enqueues the requests and then
 * registers the receiver, so the listener must be set before any download can finish.
 */
package com.braririo.android.kiwigarden.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.utils.FileUtils;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DownloadTask implements Runnable {

    /**
     * Negative, so it cannot be confused with a progress fraction between 0 and 1.
     */
    public static final float DOWNLOAD_COMPLETE = -1.0f;

    /**
     * Sentinel passed to onProgress when a download has failed; the task then stops listening.
     */
    public static final float DOWNLOAD_FAILED = -2.0f;

    /**
     * Message what-code that handleMessage accepts as a progress update.
     */
    public static final int HANDLE_DOWNLOAD = 1;
    private String TAG = DownloadTask.class.getSimpleName();
    private Context mContext;
    private String mDownloadTaskType;
    private OnProgressListener mOnProgressListener;
    private AppProperties mAppProperties;
    private Photo mPhoto;
    /**
     * Starts empty and is replaced only by the list constructor; throughout the class, a null or
     * empty list selects the single-photo path.
     */
    private List<Photo> mPhotosList = new ArrayList<>();

    /**
     * Id of the single-photo download, used to query progress, to cancel and to match completion
     * broadcasts; it stays 0 until that path enqueues.
     */
    private long mQueryId;
    private DownloadManager mDownloadManager;
    private BroadcastReceiver mDownLoadBroadcast;
    private DownloadChangeObserver mDownloadObserver;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the task, and that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 is bytes so far and arg2 the total size; a missing row gives -1 for both, and
            // arg2 > 0 also prevents division by zero. For example, 512 of 2048 bytes reports
            // 0.25.
            if (mOnProgressListener != null && HANDLE_DOWNLOAD == msg.what && msg.arg1 >= 0 && msg.arg2 > 0) {
                mOnProgressListener.onProgress((float) msg.arg1 / (float) msg.arg2);
            }
        }
    };

    /**
     * Handed to the observer, which runs it to refresh progress for mQueryId.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Single-photo constructor; mPhotosList stays empty, so the single-photo path is taken. Each
     * construction calls init on the shared DownloadHashMap.
     */
    public DownloadTask(Context context, String downloadTaskId, AppProperties appProperties, Photo remotePhoto) {
        this.mContext = context;
        this.mDownloadTaskType = downloadTaskId;
        this.mAppProperties = appProperties;
        this.mPhoto = remotePhoto;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadHashMap.getInstance().init();
    }

    /**
     * List constructor; mPhoto stays null here.
     */
    public DownloadTask(Context context, String downloadTaskId, AppProperties appProperties, List<Photo> remotePhotosList) {
        this.mContext = context;
        this.mDownloadTaskType = downloadTaskId;
        this.mAppProperties = appProperties;
        this.mPhotosList = remotePhotosList;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadHashMap.getInstance().init();
    }

    @Override
    public void run() {
        downloadFile();
    }

    /**
     * Maps the task type string to a code; "DOWNLOAD_TASK_APK" and any unknown string enqueue
     * nothing, but the receiver is still registered at the end.
     */
    private void downloadFile() {
        int downloadTaskId;
        switch (mDownloadTaskType) {
            case "DOWNLOAD_TASK_APK":
                downloadTaskId = 0;
                break;
            case "DOWNLOAD_TASK_PHOTO":
                downloadTaskId = 1;
                break;
            case "DOWNLOAD_TASK_SHARE":
                downloadTaskId = 2;
                break;
            default:
                downloadTaskId = -1;
                break;
        }

        switch (downloadTaskId) {
            case 0:
                break;
            case 1:
                // Each photo becomes its own request, and its id is stored with the photo id and
                // URL so completions can be counted and cancelTask can find it. This path
                // registers no observer, so no byte-level progress is sent.
                if (mPhotosList != null && mPhotosList.size() > 0) {
                    for (int i = 0; i < mPhotosList.size(); i++) {
                        File photoFile = new File(FileUtils.getPhotoDirectory(), mPhotosList.get(i).getFileName());
                        // Removes a stale copy so the new download writes to the same path.
                        if (photoFile.exists()) {
                            photoFile.delete();
                        }
                        // The token travels as a query parameter: a URL ".../a.jpg" becomes
                        // ".../a.jpg?token=" followed by the access token.
                        String url = mPhotosList.get(i).getUrl() + "?token=" + mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        // Lets the media scanner index the finished photo; the share path leaves
                        // this out.
                        request.allowScanningByMediaScanner();
                        request.setAllowedOverMetered(true);
                        request.setVisibleInDownloadsUi(false);
                        request.setAllowedOverRoaming(true);
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        request.setDestinationUri(Uri.fromFile(photoFile));
                        long downloadId = mDownloadManager.enqueue(request);
                        DownloadHashMap.getInstance().addDownloadPhotoMap(downloadId, mPhotosList.get(i).getPhotoId());
                        DownloadHashMap.getInstance().addDownloadUrl(downloadId, url);
                    }
                } else {
                    // Observer is registered before enqueue so changes from the start of the
                    // download are seen.
                    mDownloadObserver = new DownloadChangeObserver(mHandler, progressRunnable);
                    registerContentObserver();
                    File photoFile = new File(FileUtils.getPhotoDirectory(), mPhoto.getFileName());
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                    String url = mPhoto.getUrl() + "?token=" + mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.allowScanningByMediaScanner();
                    request.setAllowedOverMetered(true);
                    request.setVisibleInDownloadsUi(false);
                    request.setAllowedOverRoaming(true);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setDestinationUri(Uri.fromFile(photoFile));
                    mQueryId = mDownloadManager.enqueue(request);
                }
                break;
            // Share downloads follow the photo path but skip media scanning.
            case 2:
                if (mPhotosList != null && mPhotosList.size() > 0) {
                    for (int i = 0; i < mPhotosList.size(); i++) {
                        File photoFile = new File(FileUtils.getPhotoDirectory(), mPhotosList.get(i).getFileName());
                        if (photoFile.exists()) {
                            photoFile.delete();
                        }
                        String url = mPhotosList.get(i).getUrl() + "?token=" + mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setAllowedOverMetered(true);
                        request.setVisibleInDownloadsUi(false);
                        request.setAllowedOverRoaming(true);
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        request.setDestinationUri(Uri.fromFile(photoFile));
                        long downloadId = mDownloadManager.enqueue(request);
                        DownloadHashMap.getInstance().addDownloadPhotoMap(downloadId, mPhotosList.get(i).getPhotoId());
                        DownloadHashMap.getInstance().addDownloadUrl(downloadId, url);
                    }
                } else {
                    File photoFile = new File(FileUtils.getPhotoDirectory(), mPhoto.getFileName());
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                    mDownloadObserver = new DownloadChangeObserver(mHandler, progressRunnable);
                    registerContentObserver();
                    String url = mPhoto.getUrl() + "?token=" + mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setAllowedOverMetered(true);
                    request.setVisibleInDownloadsUi(false);
                    request.setAllowedOverRoaming(true);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setDestinationUri(Uri.fromFile(photoFile));
                    mQueryId = mDownloadManager.enqueue(request);
                }
                break;
            default:
                break;
        }
        // Registered after all enqueue calls, for every task type.
        registerBroadcast();
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.mOnProgressListener = onProgressListener;
    }

    /**
     * In the list path this removes every id currently held in the shared map; otherwise it
     * removes only mQueryId.
     */
    public void cancelDownloadTask() {
        if (mPhotosList != null && mPhotosList.size() > 0) {
            Set<Long> downloadId = DownloadHashMap.getInstance().getDownloadPhotoMap().keySet();
            for (Long downloadIndex : downloadId) {
                Log.d(TAG, "cancelDownloadTask: DownloadId = " + downloadIndex);
                mDownloadManager.remove(downloadIndex);
            }
        } else {
            mDownloadManager.remove(mQueryId);
        }
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        // Only ACTION_DOWNLOAD_COMPLETE is acted on in onReceive.
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mDownLoadBroadcast = new DownLoadBroadcast();
        mContext.registerReceiver(mDownLoadBroadcast, filter);
    }

    /**
     * The null check and reset make a second call a no-op, since unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    private void unregisterBroadcast() {
        if (mDownLoadBroadcast != null) {
            mContext.unregisterReceiver(mDownLoadBroadcast);
            mDownLoadBroadcast = null;
        }
    }

    /**
     * Returns the list size minus the value getDownloadPhotoAllSize reports, which onReceive
     * compares against size - 1 to detect the last completion.
     */
    private float updateMultiPhotoProgress() {
        DownloadHashMap.getInstance().getDownloadPhotoAllSize();
        return mPhotosList.size() - DownloadHashMap.getInstance().getDownloadPhotoAllSize();
    }

    /**
     * Sends bytes so far as arg1, total as arg2 and the status as obj, so the listener is called
     * on the handler's thread.
     */
    private void updateProgress() {
        int[] bytesAndStatus = getBytesAndStatus(mQueryId);
        mHandler.sendMessage(mHandler.obtainMessage(HANDLE_DOWNLOAD, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    /**
     * Watches DownloadManager's table of this app's downloads, not its descendants; it does
     * nothing unless the single-photo path has created the observer.
     */
    private void registerContentObserver() {
        if (mDownloadObserver != null) {
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),
                    false, mDownloadObserver);
        }
    }

    private void unregisterContentObserver() {
        if (mDownloadObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
    }

    private void close() {
        if (mDownloadObserver.getScheduledExecutorService() != null
                && !mDownloadObserver.getScheduledExecutorService().isShutdown()) {
            mDownloadObserver.getScheduledExecutorService().shutdown();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops the observer's executor and unregisters it only while that executor is running, so
     * repeated calls after completion or failure are harmless.
     */
    private void shutdownDownloadObserver() {
        if (mDownloadObserver != null && mDownloadObserver.getScheduledExecutorService() != null
                && !mDownloadObserver.getScheduledExecutorService().isShutdown()) {
            mDownloadObserver.getScheduledExecutorService().shutdown();
            unregisterContentObserver();
        }
    }

    private int[] getBytesAndStatus(long downloadId) {
        // Defaults {-1, -1, 0} are returned when no row matches; the -1 byte count fails the
        // handler's arg1 >= 0 check, so no progress is reported.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * Receives a 0 to 1 fraction in the single-photo path, the value derived from
     * updateMultiPhotoProgress in the list path, or one of the two sentinels.
     */
    public interface OnProgressListener {
        void onProgress(float progress);
    }

    /**
     * Registered on mContext without a Handler, so onReceive runs on the main thread.
     */
    private class DownLoadBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a broadcast without a download id, which is then ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            switch (intent.getAction()) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    Log.d(TAG, "onReceive: intent.getAction(): " + intent.getAction() + " " + downloadId);
                    if (downloadId != -1 && mDownloadManager != null) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor cursor = mDownloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            Log.d(TAG, "onReceive: Download Status: " + cursor.getInt(index));
                            if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(index)) {
                                if (mPhotosList != null && mPhotosList.size() > 0) {
                                    // With 3 photos, completion is reported once
                                    // getDownloadPhotoAllSize returns 1, since 3 - 1 == 2;
                                    // otherwise the finished id is removed and the new difference
                                    // goes to onProgress.
                                    if (updateMultiPhotoProgress() == mPhotosList.size() - 1) {
                                        mOnProgressListener.onProgress(DOWNLOAD_COMPLETE);
                                        unregisterBroadcast();
                                    } else {
                                        DownloadHashMap.getInstance().removeDownloadPhotoMap(downloadId);
                                        mOnProgressListener.onProgress(updateMultiPhotoProgress());
                                    }
                                } else if (downloadId == mQueryId) {
                                    mOnProgressListener.onProgress(DOWNLOAD_COMPLETE);
                                    unregisterBroadcast();
                                    shutdownDownloadObserver();
                                }
                            } else if (DownloadManager.STATUS_FAILED == cursor.getInt(index)
                                    && (mPhotosList != null && mPhotosList.size() > 0 || downloadId == mQueryId)) {
                                // The first failure ends the task: the listener is told, and the
                                // receiver and observer are released as on completion.
                                Log.d(TAG, "onReceive: Restart");
                                mOnProgressListener.onProgress(DOWNLOAD_FAILED);
                                unregisterBroadcast();
                                shutdownDownloadObserver();
                            }
                        }
                        // Closed after all reads from the row, whether or not a row was found.
                        cursor.close();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
