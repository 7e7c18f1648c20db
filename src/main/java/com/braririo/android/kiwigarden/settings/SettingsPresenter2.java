/*
 * Presenter for the settings screen, reading the access token, robot id and user from
 * AppProperties once at construction and serving them to the view. It passes logout to
 * AppLogicFunction, loads the avatar, runs Mijia authorization and drives the app-update flow. The
 * update flow needs a fixed order: checkAppUpdate fills mAssetsResults, downloadLastApp takes
 * entry 0 of that list and sets mDownloadedApkUri, and installDownloadedApk hands that URI to the
 * package installer. Download state is tracked in two ways at once. A broadcast receiver reacts to
 * completion, and a polling DownloadMonitorThread pushes progress to the view every 500 ms. Both
 * are torn down by removeDownloading.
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
import android.support.annotation.NonNull;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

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
import com.braririo.lib.miboserviceclient.model.DeleteResponse;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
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

public class SettingsPresenter2 extends SettingsContract2.Presenter {

    public static final String TAG = SettingsPresenter2.class.getSimpleName();

    private Context mContext;
    private MiboServiceClient mMiboServiceClient;
    private ConnectionManager mConnectionManager;
    private RxDataStore mDataStore;
    private AppProperties mAppProperties;
    private MijiaAuthManager mMijiaAuthManager;
    private String mMiboId;
    private String mAccessToken;
    private Contact mContact;
    private IAssetUpdater mAppChecker;
    /**
     * Payload of the last update check; entry 0 is taken as the release to download and install.
     */
    private List<AssetResult> mAssetsResults;
    /**
     * Id returned by the latest DownloadManager enqueue, reused by removeDownloading to cancel it.
     */
    private long mDownloadId;
    /**
     * Set by downloadLastApp even when no download starts, so installDownloadedApk only has a
     * usable URI after downloadLastApp has run.
     */
    private Uri mDownloadedApkUri;

    private DownloadManager mDownloadManager;

    private DownloadMonitorThread monitorThread;

    /**
     * Receiver currently registered for this download; unregisterDownloadReceiver compares against
     * it before unregistering.
     */
    private BroadcastReceiver mDownloadReceiver;

    /**
     * Token, robot id and user are read once here, so later changes to AppProperties are not seen
     * by methods that use these cached fields.
     */
    public SettingsPresenter2(Context context, MiboServiceClient client, ConnectionManager connectionManager,
                             RxDataStore dataStore, AppProperties settings, IAssetUpdater assetUpdater,
                              DownloadManager downloadManager) {
        mContext = context;
        mMiboServiceClient = client;
        mConnectionManager = connectionManager;
        mDataStore = dataStore;
        mAppProperties = settings;
        mAppChecker = assetUpdater;
        mDownloadManager = downloadManager;

        mMijiaAuthManager = new MijiaAuthManager(context);
        mAccessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        mMiboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        mContact = mAppProperties.getProperty(PropertyKey.USER);
    }

    /**
     * Returns the user read from AppProperties in the constructor, not a fresh lookup.
     */
    @Override
    public Contact getContact() {
        return mContact;
    }

    /**
     * Logs out and returns to the introduction UI
     */
    @Override
    public void logout() {
        if (isViewAttached()) {
            mView.showLoading();
        }
        // The success action switches to the introduction UI. The error consumer only hides the
        // loading indicator, which leaves the user on the settings screen so logout can be tried
        // again.
        AppLogicFunction.getInstance(mContext).logout(new Action() {
            /**
             * All logout task finished
             */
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

    private Observable deleteBackendUser() {
        Observable<DeleteResponse> o;
        if (TextUtils.isEmpty(mMiboId) || TextUtils.isEmpty(mContact.getId())) {
            Logger.w("Ignore deleting invalid ids.");
            o = Observable.empty();
        } else {
            o = mMiboServiceClient.deleteMiboUserRx(mAccessToken, Long.parseLong(mMiboId), Long.parseLong(mContact.getId()));
        }
        return o;
    }

    private Observable deleteAllContacts() {
        return mDataStore.where(Contact.class)
                .deleteAll(new Condition.Builder() {
                    @NonNull
                    @Override
                    public Condition setup(@NonNull Condition condition) {
                        return condition;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private Observable clearAllProperties() {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                Logger.v(TAG, "Clear all properties");
                mAppProperties.clear();
                e.onComplete();
            }
        });
    }

    private Observable clearCookies() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                Logger.d(TAG, "Clear cookies");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    //Using new api
                    CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {
                            Logger.d(TAG, "Cookie cleared");
                        }
                    });
                    CookieManager.getInstance().flush();
                } else {
                    //Using old api
                    CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(mContext);
                    cookieSyncMngr.startSync();
                    CookieManager.getInstance().removeAllCookie();
                    CookieManager.getInstance().removeSessionCookie();
                    cookieSyncMngr.stopSync();
                    cookieSyncMngr.sync();
                }
                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Observable logoutSignalingServer() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                Logger.d(TAG, "logoutSignalingServer");
                Intent intent = new Intent(mContext, SignalingService.class);
                mContext.stopService(intent);
                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Connection getConnection() {
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if (conn == null) Logger.w("No available connection");
        return conn;
    }

    @Override
    void checkAppUpdate() {
        Log.d(TAG, "checkAppUpdate: ");
        AssetsRequest request = new AssetsRequest();
        // The request asks for APK assets of this package in the language chosen by
        // getLanguageCode.
        request.setType("apk");
        request.setPackageName(mContext.getPackageName());
        request.setLanguageCode(getLanguageCode());
        Log.d(TAG, "checkAppUpdate: request.getType():" + request.getType());
        Log.d(TAG, "checkAppUpdate: request.getPackageName():" + request.getPackageName());
        Log.d(TAG, "checkAppUpdate: request.getLanguageCode():" + request.getLanguageCode());
        // The token is read from AppProperties again rather than from mAccessToken, and the
        // backend expects it with the "Bearer " prefix.
        mAppChecker.getAssets("Bearer " + mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AssetsResponse>() {
                    @Override
                    public void accept(AssetsResponse assetsResponse) throws Exception {
                        // An empty payload means the server has nothing for this package, so the
                        // view shows the fixed current version as up to date.
                        mAssetsResults = assetsResponse.getData().getPayload();
                        if(mAssetsResults.size() <= 0) {
                            if (isViewAttached()) {
                                mView.showDontNeedUpdateView("3.0.8.dc3b6110");
                            }
                        }else {
                            // Only the first asset is considered; the code never looks at any
                            // other entry.
                            final AssetResult lastApp = mAssetsResults.get(0);
                            if (lastApp != null) {
                                int serverVersionCode = lastApp.getVersionCode();
                                String serverVersionName = lastApp.getVersionName();
                                Logger.d("AppCheckerResult:" + lastApp.getPackageFile());
                                Log.d(TAG, "accept: versionCode:" + serverVersionCode);
                                Log.d(TAG, "accept: versionName:" + serverVersionName);
                                Log.d(TAG, "accept: BuildConfig.VERSION_CODE:92");
                                Log.d(TAG, "accept: BuildConfig.VERSION_NAME:3.0.8.dc3b6110");
                                // server version code is newer
                                if (serverVersionCode > 92) {
                                    Log.d(TAG, "accept: showNeedUpdateView1");
                                    if (isViewAttached()) {
                                        // The first asset description is shown whatever its
                                        // language code; the log line only records that code next
                                        // to the device locale. If the list is empty, the asset's
                                        // own description is used.
                                        List<AssetResult.AssetDescription> assetDescriptions = lastApp.getAssetDescriptionList();
                                        if(assetDescriptions.size() > 0 ) {
                                            Log.d(TAG, "AssetDescription LanguageCode="+assetDescriptions.get(0).getLanguageCode()+",default="+Locale.getDefault().toString());

                                            mView.showNeedUpdateView(assetDescriptions.get(0).getDescription());
                                        } else {
                                            mView.showNeedUpdateView(lastApp.getDescription());
                                        }
                                    }
                                    Log.d(TAG, "accept: showNeedUpdateView2");
                                } else {    // No need to update
                                    // delete file
                                    String downloadFile = getDownloadFile(lastApp.getVersionName());
                                    File file = new File(downloadFile);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    mView.showDontNeedUpdateView("3.0.8.dc3b6110");
                                }
                            } else {
                                if (isViewAttached()) {
                                    mView.showCantUpdateView();
                                }
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Any failure of the request, including parsing, ends in the can't-update
                    // view.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d("AppCheckerResult throwable:"+ throwable.toString());
                        if (isViewAttached()) {
                            mView.showCantUpdateView();
                        }
                    }
                });
    }

    private boolean isNewerVersion(String checkVersion, String currentVersion) {
        return new VersionName(checkVersion).compareTo(new VersionName(currentVersion)) == 1;
    }

    @Override
    void downloadLastApp() {
        // Depends on checkAppUpdate having stored a payload first.
        if (mAssetsResults.get(0) != null) {
            String packageFile = mAssetsResults.get(0).getPackageFile();
            // Example: version name "3.1.0" maps to kiwigarden_3.1.0.apk in the public Downloads
            // directory.
            String downloadFile = getDownloadFile(mAssetsResults.get(0).getVersionName());
            File file = new File(downloadFile);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mDownloadedApkUri = FileProvider.getUriForFile(mContext, "com.braririo.android.kiwigarden.fileProvider", file);
            } else {
                mDownloadedApkUri = Uri.fromFile(file);
            }
            Log.d(TAG, "downloadLastApp: uri:" + mDownloadedApkUri);
            // show downloadLastApp completed if file is exist
            if (file.exists()) {
                // check md5
                try {
                    String md5 = getMd5(file);
                    if (md5.equalsIgnoreCase(mAssetsResults.get(0).getMd5())) {
                        mView.showDownloadingSuccessfulView();
                        return;
                    } else {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                }
            }
            // DownloadManager needs the destination as a file URI even on versions where the
            // installer gets a content URI.
            Uri uri = Uri.parse("file://" + downloadFile);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(packageFile));
            request.setDestinationUri(uri);

            // If either storage permission is missing, both are requested and nothing is enqueued.
            // The download only starts on a later call to downloadLastApp after the user grants
            // them. The cast requires mContext to be the SettingsActivity.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // request permission
                ActivityCompat.requestPermissions((SettingsActivity) mContext,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }else {
                mDownloadId = mDownloadManager.enqueue(request);
                // The id, file and expected MD5 are copied into finals so the receiver checks this
                // exact download even if the fields are later overwritten.
                final long downloadId = mDownloadId;
                final File downloadedFile = file;
                final String expectedMd5 = mAssetsResults.get(0).getMd5();

                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String intentAction = intent.getAction();
                        // download completed
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intentAction)) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadId);
                            Cursor c = mDownloadManager.query(query);
                            if (c.moveToFirst()) {
                                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                // A successful download is only reported as such after its MD5
                                // matches the server value. Otherwise the file is deleted and the
                                // failure view is shown.
                                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                    if (matchesMd5(downloadedFile, expectedMd5)) {
                                        mView.showDownloadingSuccessfulView();
                                    } else {
                                        downloadedFile.delete();
                                        mView.showDownloadingUpdateFailedView();
                                    }
                                    // The receiver unregisters itself only on a final success or
                                    // failure; any other status leaves it registered for the next
                                    // broadcast.
                                    unregisterDownloadReceiver(this);
                                } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                                    mView.showDownloadingUpdateFailedView();
                                    unregisterDownloadReceiver(this);
                                }
                            }
                            c.close();
                        }
                    }
                };
                mDownloadReceiver = receiver;
                // Registered on mContext, so it stays active until unregisterDownloadReceiver or
                // removeDownloading removes it.
                mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                // update downloading progress
                mView.showDownloadingUpdateView();
                // Progress is polled on a separate thread because DownloadManager sends no
                // progress broadcasts.
                monitorThread = new DownloadMonitorThread(downloadId);
                monitorThread.start();
            }
        }
    }

    @Override
    public void removeDownloading() {
        if (mDownloadManager != null) {
            Log.d(TAG, "removeDownloading: mDownloadId:" + mDownloadId);
            // Removing the id cancels the download and deletes any partial file that
            // DownloadManager wrote.
            mDownloadManager.remove(mDownloadId);
        }
        if (monitorThread != null) {
            // The monitor loop sees the cleared flag at its next check, so it may run one more
            // poll of up to 500 ms.
            monitorThread.stopMonitor();
        }
        unregisterDownloadReceiver(mDownloadReceiver);
    }

    @Override
    public void installDownloadedApk() {
        Log.d(TAG, "installDownloadedApk: ");
        // The file is checked against the server MD5 again before launching the installer. A
        // changed or missing file is deleted and reported as a failed download. With no payload
        // stored, this check is skipped.
        if (mAssetsResults != null && !mAssetsResults.isEmpty() && mAssetsResults.get(0) != null) {
            AssetResult lastApp = mAssetsResults.get(0);
            File file = new File(getDownloadFile(lastApp.getVersionName()));
            if (!matchesMd5(file, lastApp.getMd5())) {
                file.delete();
                mView.showDownloadingUpdateFailedView();
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW) ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(mDownloadedApkUri, "application/vnd.android.package-archive") ;
        mView.startActivity(intent);
    }

    /**
     * Polls the download's row twice a second and sends a percentage to the view on the UI thread.
     */
    class DownloadMonitorThread extends Thread {
        /**
         * Volatile because stopMonitor writes it from another thread while run reads it in its
         * loop.
         */
        private volatile boolean isDownloading = true;
        private long downloadId;
        public DownloadMonitorThread(long id) {
            downloadId = id;
        }
        @Override
        public void run() {
            while (isDownloading) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = mDownloadManager.query(query);
                if (c.moveToFirst()) {
                    int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    final int total = c.getInt(sizeIndex);
                    sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int currentBytes = c.getInt(sizeIndex);
                    // Both values are widened to long before multiplying so large files don't
                    // overflow int. Example: 512000 of 1024000 bytes gives 51200000 / 1024000 =
                    // 50.
                    final int progress = (int) ((long)currentBytes * 100L / (long)total);
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // A final status ends the loop after this pass, so the last progress value
                    // still reaches the view.
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        isDownloading = false;
                    } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                        isDownloading = false;
                    }
                    // Progress is only posted while the view is added and has an activity. The
                    // cursor is closed either way.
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
                c.close();
                try {
                    // An interrupt during the sleep ends the loop just as stopMonitor does.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        public void stopMonitor() {
            isDownloading = false;
        }
    }

    /**
     * Returns false for a null expected hash, a missing file or any read error; otherwise compares
     * hex strings ignoring case.
     */
    private boolean matchesMd5(File file, String expectedMd5) {
        if (expectedMd5 == null || !file.exists()) {
            return false;
        }
        try {
            return getMd5(file).equalsIgnoreCase(expectedMd5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the receiver stored in mDownloadReceiver is unregistered, and the field is then
     * cleared. A second call with the same receiver, such as the one removeDownloading makes after
     * completion, does nothing. Unregistering twice would make Android throw
     * IllegalArgumentException.
     */
    private void unregisterDownloadReceiver(BroadcastReceiver receiver) {
        if (receiver != null && receiver == mDownloadReceiver) {
            mContext.unregisterReceiver(receiver);
            mDownloadReceiver = null;
        }
    }

    /**
     * Reads the file in 1024-byte chunks into the digest, closing the stream in finally even if a
     * read throws.
     */
    private String getMd5(File fileName) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        FileInputStream fis = new FileInputStream(fileName);
        byte[] dataBytes = new byte[1024];
        int nread = 0;

        try {
            while ((nread = fis.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
            }
        } finally {
            fis.close();
        }
        byte[] mdbytes = md.digest();

        //convert the byte to hex format
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mdbytes.length; i++) {
            // Adding 0x100 gives every byte three hex digits, and dropping the first keeps a
            // zero-padded pair. Example: byte 0x0a becomes 266, "10a", then "0a".
            sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Builds the path from the public Downloads directory plus "kiwigarden_", the version name and
     * ".apk". checkAppUpdate, downloadLastApp and installDownloadedApk all use it, so they agree
     * on one file per version.
     */
    private String getDownloadFile(String versionName) {
        String downloadFile = "";
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    + "/";
        String fileName = "kiwigarden_"+ versionName + ".apk";
        downloadFile = dir + fileName;
        return downloadFile;
    }

    @Override
    void loadAvatar(Context context, String avatar) {
        ImageLoader imageLoader = new GlideImageLoader(context);
        // Backend avatar URLs get the access token appended as a query parameter, e.g.
        // ".../avatar.png" becomes ".../avatar.png?token=" followed by the token. Other URLs are
        // loaded unchanged.
        if (UrlUtils.isBackendUrl(mContext, avatar)) {
            avatar = avatar + "?token=" + mAccessToken;
        }
        imageLoader.startLoading(avatar, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onFileReady(File file) {

            }

            @Override
            public void onDrawableReady(Drawable drawable) {
                // The drawable may arrive after the view has gone, hence the null check before
                // showing it.
                if (mView != null) {
                    mView.showAvatar(drawable);
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * Every locale gets "en" except Chinese, which adds the country. For example, zh_TW gives
     * "zh-TW", while fr_FR gives "en".
     */
    private String getLanguageCode() {
        String languageCode = "en";
        Locale locale = Locale.getDefault();
        if(locale.getLanguage().equals("zh"))
            languageCode = locale.getLanguage() + "-" + locale.getCountry();

        return languageCode;
    }

    @Override
    public boolean isMijiaAuthorized() {
        // Returns the flag that startMijiaAuthorization stores after each attempt.
        return mAppProperties.getProperty(PropertyKey.MIJIA_AUTHORIZATION);
    }

    @Override
    public void startMijiaAuthorization() {
        // The robot stored in AppProperties is passed to MijiaAuthManager, and a loading indicator
        // is shown until a callback arrives.
        Robot robot = mAppProperties.getProperty(PropertyKey.ROBOT);
        mView.showLoading();
        mMijiaAuthManager.startAuthorization(robot, new MijiaAuthManager.MijiaAuthCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    Logger.v("Mijia auth success");
                    // Storing true makes later isMijiaAuthorized calls return true without
                    // authorizing again.
                    mAppProperties.setProperty(PropertyKey.MIJIA_AUTHORIZATION, true);
                    mView.onMijiaAuthSuccess();
                }
            }

            @Override
            public void onFail(String message) {
                if (isViewAttached()) {
                    Logger.e("Mijia auth failed");
                    // A failed attempt stores false, so isMijiaAuthorized reports unauthorized,
                    // and the manager's message is passed to the view.
                    mAppProperties.setProperty(PropertyKey.MIJIA_AUTHORIZATION, false);
                    mView.onMijiaAuthFail(message);
                }
            }
        });
    }
}
