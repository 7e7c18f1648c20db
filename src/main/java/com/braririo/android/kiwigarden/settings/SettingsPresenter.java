/*
 * Drives the settings screen by answering its requests for logout, avatar loading, Mijia
 * authorization and in-app update, using the token, robot id, user and profile read from
 * AppProperties at construction. The update flow runs in order. checkAppUpdate fetches APK asset
 * metadata and caches it in mAssetsResults, downloadLastApp downloads the first entry through
 * DownloadManager into the public Downloads folder, and installDownloadedApk checks the file's MD5
 * again before opening the installer. While a download runs, a broadcast receiver reports
 * completion or failure and DownloadMonitorThread polls progress every 500 ms; removeDownloading
 * cancels the download and stops the thread.
 */
package com.braririo.android.kiwigarden.settings;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.GlideImageLoader;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.database.Condition;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.iot.MijiaAuthManager;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.android.kiwigarden.utils.VersionName;
import com.braririo.android.kiwigarden.videocall.SignalingService;
import com.braririo.lib.asset.IAssetUpdater;
import com.braririo.lib.asset.model.AssetResult;
import com.braririo.lib.asset.model.AssetsRequest;
import com.braririo.lib.asset.model.AssetsResponse;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaIdentify;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;
import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public class SettingsPresenter extends SettingsContract.Presenter {
    public static final String TAG = SettingsPresenter.class.getSimpleName();
    private Context mContext;
    private MiboServiceClient mMiboServiceClient;
    private ConnectionManager mConnectionManager;
    private RxDataStore mDataStore;
    private AppProperties mAppProperties;
    /**
     * Asset service queried by checkAppUpdate for the latest APK metadata.
     */
    private IAssetUpdater mAppChecker;
    private DownloadManager mDownloadManager;
    private MijiaAuthManager mMijiaAuthManager;
    private Contact mContact;
    private NuwaUserProfile mNuwaUserProfile;
    private String mAccessToken;
    private String mMiboId;
    /**
     * Payload of the last successful checkAppUpdate; only index 0 is ever used, and it stays null
     * until a check succeeds, so downloadLastApp must follow a completed check.
     */
    private List<AssetResult> mAssetsResults;
    /**
     * Set by downloadLastApp: a FileProvider content URI on Android N and later, a plain file URI
     * below; installDownloadedApk hands it to the installer.
     */
    private Uri mDownloadedApkUri;
    /**
     * Id of the most recently enqueued download, 0 until the first enqueue; removeDownloading
     * cancels by this id.
     */
    private long mDownloadId;
    /**
     * Progress poller for the current download; null until downloadLastApp enqueues one.
     */
    private DownloadMonitorThread monitorThread;

    /**
     * Reads the token, robot id, user and profile once, so later changes to AppProperties are not
     * seen here (checkAppUpdate re-reads the token itself); the AUTHORIZATION property must
     * already be stored, because its access token is read immediately.
     */
    public SettingsPresenter(Context context, MiboServiceClient miboServiceClient, ConnectionManager connectionManager, RxDataStore datastore, AppProperties appProperties, IAssetUpdater appChecker, DownloadManager downloadManager) {
        mContext = context;
        mMiboServiceClient = miboServiceClient;
        mConnectionManager = connectionManager;
        mDataStore = datastore;
        mAppProperties = appProperties;
        mAppChecker = appChecker;
        mDownloadManager = downloadManager;
        mMijiaAuthManager = new MijiaAuthManager(context);
        mAccessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        mMiboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        mContact = mAppProperties.getProperty(PropertyKey.USER);
        mNuwaUserProfile = mAppProperties.getProperty(PropertyKey.USER_PROFILE);
    }

    @Override
    public boolean getProvider() {
        // Only the first identity is inspected, so the profile must hold at least one identity.
        List<NuwaIdentify> nuwaIdentifies = mNuwaUserProfile.getData().getIdentities();
        // True only when that identity's provider equals the fixed provider string, compared
        // case-sensitively.
        return nuwaIdentifies.get(0).getProvider().equals("xiaomi");
    }

    @Override
    public Contact getContact() {
        return mContact;
    }

    @Override
    public void logout() {
        // Loading is shown before the asynchronous logout so the user cannot act during it.
        if (isViewAttached()) {
            mView.showLoading();
        }
        AppLogicFunction.getInstance(mContext).logout(new Action() {
            @Override
            public void run() throws Exception {
                Logger.d(TAG, "Return to introduction");
                if (isViewAttached()) {
                    mView.showIntroductionUi();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e(TAG, "Error occurred during logging out", throwable);
                if (isViewAttached()) {
                    mView.hideLoading();
                }
            }
        });
    }

    /**
     * Completes with no items and no network call when either the robot id or the contact id is
     * empty; otherwise both ids are parsed as longs, so a non-numeric id throws
     * NumberFormatException.
     */
    private Observable deleteBackendUser() {
        if (TextUtils.isEmpty(mMiboId) || TextUtils.isEmpty(mContact.getId())) {
            Logger.w("Ignore deleting invalid ids.");
            return Observable.empty();
        }
        return mMiboServiceClient.deleteMiboUserRx(mAccessToken, Long.parseLong(mMiboId), Long.parseLong(mContact.getId()));
    }

    private Observable deleteAllContacts() {
        // The condition builder returns its input unchanged, so deleteAll matches every Contact
        // row; the deletion runs on the io scheduler.
        return mDataStore.where(Contact.class).deleteAll(new Condition.Builder() {
            @Override
            public Condition setup(Condition condition) {
                return condition;
            }
        }).subscribeOn(Schedulers.io());
    }

    private Observable clearAllProperties() {
        // No subscribeOn here, so the clear runs on whatever thread subscribes; the observable
        // completes without emitting items.
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                Logger.v(TAG, "Clear all properties");
                mAppProperties.clear();
                emitter.onComplete();
            }
        });
    }

    private Observable clearCookies() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                Logger.d(TAG, "Clear cookies");
                // API 22 and later use the asynchronous removeAllCookies plus flush; older
                // releases go through the CookieSyncManager start, remove, stop and sync sequence.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            Logger.d(TAG, "Cookie cleared");
                        }
                    });
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(
                            mContext);
                    cookieSyncManager.startSync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    cookieSyncManager.stopSync();
                    cookieSyncManager.sync();
                }
                // Completion is signalled right away, possibly before the asynchronous removal
                // callback has fired.
                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

    }

    private Observable logoutSignalingServer() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> eo) throws Exception {
                Logger.d(TAG, "logoutSignalingServer");
                Intent intent = new Intent(mContext, SignalingService.class);
                // Stopping the signaling service ends its session; the observable completes
                // immediately after.
                mContext.stopService(intent);
                eo.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Connection getConnection() {
        // May return null when no connection is available, so callers must check the result.
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if (conn == null) {
            Logger.w("No available connection");
        }
        return conn;
    }

    @Override
    void checkAppUpdate() {
        Log.d(TAG, "checkAppUpdate: ");
        // The request asks for an APK asset for this package in the language from getLanguageCode,
        // for example "en" or "zh-CN".
        AssetsRequest assetsRequest = new AssetsRequest();
        assetsRequest.setType("apk");
        assetsRequest.setPackageName(mContext.getPackageName());
        assetsRequest.setLanguageCode(getLanguageCode());
        Log.d(TAG, "checkAppUpdate: request.getType():" + assetsRequest.getType());
        Log.d(TAG, "checkAppUpdate: request.getPackageName():" + assetsRequest.getPackageName());
        Log.d(TAG, "checkAppUpdate: request.getLanguageCode():" + assetsRequest.getLanguageCode());
        // The bearer token is re-read from properties at call time rather than taken from
        // mAccessToken; the network call runs on io and results arrive on the main thread.
        mAppChecker.getAssets("Bearer " + mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(), assetsRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AssetsResponse>() {
                    @Override
                    public void accept(AssetsResponse response) throws Exception {
                        // Replaces any earlier cache; an empty payload is treated as up to date
                        // and shows the fixed version name.
                        mAssetsResults = response.getData().getPayload();
                        if(mAssetsResults.size()<=0){
                            if(isViewAttached()){
                                mView.showDontNeedUpdateView("4.7.0.8ea9454b");
                            }
                            return;
                        }
                        AssetResult result = mAssetsResults.get(0);
                        if (result != null) {
                            int versionCode = result.getVersionCode();
                            String versionName = result.getVersionName();
                            Logger.d("AppCheckerResult:" + result.getPackageFile());
                            Log.d(TAG, "accept: versionCode:" + versionCode);
                            Log.d(TAG, "accept: versionName:" + versionName);
                            Log.d(TAG, "accept: BuildConfig.VERSION_CODE:111");
                            Log.d(TAG, "accept: BuildConfig.VERSION_NAME:4.7.0.8ea9454b");
                            // The server code is compared with the fixed code 111, which is also
                            // logged as the build version code; for example 112 shows the update
                            // prompt, while 111 or lower counts as up to date.
                            if (111 < versionCode) {
                                Log.d(TAG, "accept: showNeedUpdateView1");
                                if (isViewAttached()) {
                                    // A localized description from the first asset description is
                                    // preferred; without one, the result's general description is
                                    // shown.
                                    List<AssetResult.AssetDescription> assetDescriptionList = result.getAssetDescriptionList();
                                    if(assetDescriptionList.size()>0){
                                        Log.d(TAG, "AssetDescription LanguageCode="+assetDescriptionList.get(0).getLanguageCode()+",default="+Locale.getDefault().toString());
                                        mView.showNeedUpdateView(assetDescriptionList.get(0).getDescription());
                                    }else {
                                        mView.showNeedUpdateView(result.getDescription());
                                    }
                                }
                                Log.d(TAG, "accept: showNeedUpdateView2");
                            } else {
                                // When no update is needed, any APK already downloaded for that
                                // version name is deleted so it does not linger in Downloads.
                                String mDownloadFile = getDownloadFile(result.getVersionName());
                                File file = new File(mDownloadFile);
                                if (file.exists()) {
                                    file.delete();
                                }
                                mView.showDontNeedUpdateView("4.7.0.8ea9454b");
                            }
                        } else if (isViewAttached()) {
                            mView.showCantUpdateView();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error, whether network or parsing, ends in the can't-update view.
                        Logger.d("AppCheckerResult throwable:" + throwable.toString());
                        if (isViewAttached()) {
                            mView.showCantUpdateView();
                        }
                    }
                });
    }

    /**
     * True only when VersionName.compareTo of the installed version against the checked one
     * returns exactly 1.
     */
    private boolean isNewerVersion(String installedVersion, String checkingVersion) {
        VersionName versionName1 = new VersionName(installedVersion);
        VersionName versionName2 = new VersionName(checkingVersion);
        return versionName1.compareTo(versionName2) == 1;
    }

    @Override
    void downloadLastApp() {
        // Relies on the cache from checkAppUpdate: a null or empty mAssetsResults makes this call
        // throw.
        if(mAssetsResults.get(0) !=null){
            String downloadUrl = mAssetsResults.get(0).getPackageFile();
            String mDownloadFile = getDownloadFile(mAssetsResults.get(0).getVersionName());
            File file = new File(mDownloadFile);
            // From Android N a file URI cannot be shared with the installer, so a content URI is
            // built through FileProvider; the authority string must match the provider declared
            // for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mDownloadedApkUri = FileProvider.getUriForFile(mContext, "com.braririo.android.kiwigarden.fileProvider", file);
            } else {
                mDownloadedApkUri = Uri.fromFile(file);
            }
            Log.d(TAG, "downloadLastApp: uri:" + mDownloadedApkUri);
            // An existing file is reused when its MD5 matches the server's, skipping the download;
            // on a mismatch or a read error it is deleted and downloaded again.
            if (file.exists()) {
                try {
                    String md5_new = getMd5(file);
                    if(md5_new.equalsIgnoreCase(mAssetsResults.get(0).getMd5())){
                        mView.showDownloadingSuccessfulView();
                        return;
                    }else{
                        file.delete();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    file.delete();
                }
            }
            // DownloadManager writes straight to the same public Downloads path that
            // getDownloadFile builds.
            Uri checkingUri = Uri.parse("file://" + mDownloadFile);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setDestinationUri(checkingUri);
            // Both storage permissions are required; without them the download is not started,
            // permission request code 100 is sent, and the caller has to retry after the grant.
            if (
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                            &&
                            ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                    ) {
                // Kept in a final local so the receiver and the monitor thread refer to this exact
                // download.
                final long downloadIDF = mDownloadManager.enqueue(request);
                mDownloadId = downloadIDF;
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // Every completion broadcast triggers a query of this download's own id;
                        // if its status is neither successful nor failed, the receiver stays
                        // registered for the next broadcast.
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                            long downloadId = downloadIDF;
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadId);
                            Cursor c = mDownloadManager.query(query);
                            // An empty cursor means the download no longer exists, for example
                            // after removeDownloading, so the receiver unregisters itself.
                            if (c.moveToFirst()) {
                                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                    mView.showDownloadingSuccessfulView();
                                    mContext.unregisterReceiver(this);
                                } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                                    mView.showDownloadingUpdateFailedView();
                                    mContext.unregisterReceiver(this);
                                }
                            } else {
                                mContext.unregisterReceiver(this);
                            }
                            c.close();
                        }
                    }
                };
                // Registered before the monitor starts so a quick completion is not missed.
                mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                mView.showDownloadingUpdateView();
                monitorThread = new DownloadMonitorThread(downloadIDF);
                monitorThread.start();
            } else {
                // The cast requires mContext to be a SettingsActivity.
                ActivityCompat.requestPermissions((SettingsActivity) mContext,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }
        }
    }

    @Override
    public void removeDownloading() {
        // With no enqueue yet, mDownloadId is still 0.
        if(mDownloadManager!=null){
            Log.d(TAG, "removeDownloading: mDownloadId:"+mDownloadId);
            mDownloadManager.remove(mDownloadId);
        }
        // The completion receiver stays registered; it unregisters itself when the next completion
        // broadcast finds no row for this id.
        if (monitorThread != null) {
            monitorThread.stopMonitor();
        }
    }

    @Override
    public void installDownloadedApk() {
        Log.d(TAG, "installDownloadedApk: ");
        // The file is checked again here because it may have been changed or deleted since the
        // download finished.
        if (!isDownloadedApkValid()) {
            mView.showDownloadingUpdateFailedView();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // On N and later the installer is granted read access to the content URI; older releases
        // only add FLAG_ACTIVITY_CLEAR_TOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.setDataAndType(mDownloadedApkUri, "application/vnd.android.package-archive");
        mView.startActivity(intent);
    }

    private boolean isDownloadedApkValid() {
        // False when no check result is cached or its first entry is null, so an install without a
        // prior check fails cleanly.
        if (mAssetsResults == null || mAssetsResults.isEmpty() || mAssetsResults.get(0) == null) {
            return false;
        }
        AssetResult result = mAssetsResults.get(0);
        File file = new File(getDownloadFile(result.getVersionName()));
        try {
            if (file.exists() && getMd5(file).equalsIgnoreCase(result.getMd5())) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isDownloadedApkValid: ", e);
        }
        // Reached on a missing file, an MD5 mismatch or a read error; deleting it ensures the next
        // downloadLastApp fetches a fresh copy.
        file.delete();
        return false;
    }

    private String getMd5(File file) throws Exception {
        // Streams the file in 1024-byte chunks so a large APK never sits in memory whole.
        MessageDigest MD5 = MessageDigest.getInstance("MD5");
        FileInputStream in = new FileInputStream(file);
        try {

        byte[] buffer = new byte[1024];

        int bytesRead;

        while ((bytesRead = in.read(buffer)) != -1) {

            MD5.update(buffer, 0, bytesRead);

        }
        } finally {
            in.close();
        }

        byte[] byteResult = MD5.digest();

        StringBuffer strResult = new StringBuffer();

        for (int i = 0; i < byteResult.length; i++) {

            // Adding 256 forces three hex digits and substring(1) keeps the last two, keeping
            // leading zeros: byte 0x0a gives 266, then "10a", then "0a"; the result is 32
            // lowercase hex characters, compared case-insensitively.
            strResult.append(Integer.toString((byteResult[i] & 0xff) + 256, 16).substring(1));

        }

        return strResult.toString();
    }

    private String getDownloadFile(String versionName) {
        // For example version name 4.8.0 gives Downloads/kiwigarden_4.8.0.apk, so each version has
        // its own file.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        String apkName = "kiwigarden_" + versionName + ".apk";
        return path + apkName;
    }

    @Override
    void loadAvatar(Context context, String url) {
        // Only backend URLs get the access token appended as a token query parameter; other URLs
        // load unchanged.
        if (UrlUtils.isBackendUrl(mContext, url)) {
            url = url + "?token=" + mAccessToken;
        }

        new GlideImageLoader(context).startLoading(url, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onFileReady(File file) {
                Log.d(TAG, "onFileReady: ");
            }

            @Override
            public void onDrawableReady(Drawable drawable) {
                // The load finishes asynchronously, so the view may have been detached by the time
                // the drawable arrives.
                if (mView == null) {
                    Logger.e("View is destroy");
                    return;
                }
                mView.showAvatar(drawable);
            }

            @Override
            public void onFail(Throwable throwable) {
                Log.e(TAG, "onFail: ", throwable);
            }
        });
    }

    private String getLanguageCode() {
        String languageCode = "en";
        Locale locale = Locale.getDefault();
        // Chinese locales keep their region because the variants differ: zh_TW gives "zh-TW";
        // every other language falls back to "en".
        if (locale.getLanguage().equals("zh")) {
            languageCode = locale.getLanguage() + "-" + locale.getCountry();
        }
        return languageCode;
    }

    @Override
    public boolean isMijiaAuthorized() {
        return mAppProperties.getProperty(PropertyKey.MIJIA_AUTHORIZATION);
    }

    @Override
    public void startMijiaAuthorization() {
        // The robot stored in properties is the target of authorization; loading is shown before
        // the asynchronous call.
        Robot robot = mAppProperties.getProperty(PropertyKey.ROBOT);
        mView.showLoading();
        mMijiaAuthManager.startAuthorization(robot, new MijiaAuthManager.MijiaAuthCallback() {
            @Override
            public void onSuccess() {
                // The authorization flag is saved only while the view is attached, so a result
                // that arrives after the screen is gone is not stored.
                if (isViewAttached()) {
                    Logger.v("Mijia auth success");
                    mAppProperties.setProperty(PropertyKey.MIJIA_AUTHORIZATION, true);
                    mView.onMijiaAuthSuccess();
                }
            }

            @Override
            public void onFail(String message) {
                if (isViewAttached()) {
                    Logger.e("Mijia auth failed");
                    mAppProperties.setProperty(PropertyKey.MIJIA_AUTHORIZATION, false);
                    mView.onMijiaAuthFail(message);
                }
            }
        });
    }


    /**
     * Polls the download row every 500 ms and posts percentage progress to the view until the
     * status is successful or failed, stopMonitor is called, or the thread is interrupted.
     */
    class DownloadMonitorThread extends Thread {
        private long downloadId;

        public DownloadMonitorThread(long downloadId) {
            this.downloadId = downloadId;
        }

        /**
         * Volatile so the write from stopMonitor on another thread is seen by the polling loop.
         */
        private volatile boolean isDownloading = true;

        @Override
        public void run() {
            while (isDownloading) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = mDownloadManager.query(query);
                if (cursor.moveToFirst()) {
                    // Multiplying by 100L avoids int overflow: 3,000,000 of 12,000,000 bytes gives
                    // 300,000,000 / 12,000,000 = 25 percent.
                    int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // total size is unknown (<= 0) until the download has started
                    int progress = total > 0
                            ? (int) (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100L / total)
                            : 0;
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // A final status ends the loop after this pass, so the last progress value is
                    // still posted before the thread exits.
                    if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                        isDownloading = false;
                    } else if (DownloadManager.STATUS_FAILED == cursor.getInt(columnIndex)) {
                        isDownloading = false;
                    }

                    // View updates must run on the UI thread, so progress is posted through the
                    // activity, and only while the view is added.
                    if (mView.isAdded()) {
                        Activity activity = mView.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mView.updateDownloadingProgressView(progress);
                                }
                            });
                        }
                    }
                }
                // The cursor is closed on every pass, whether or not it had a row.
                cursor.close();
                try {
                    // An interrupt during the sleep ends monitoring right away.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        /**
         * Takes effect at the next loop check, within about one 500 ms sleep.
         */
        public void stopMonitor() {
            isDownloading = false;
        }

    }
}
