/*
 * Runs the settings screen. On creation it takes shared services from the application object,
 * builds an asset updater for the update endpoint, binds a SettingsPresenter to a new
 * SettingsFragment and puts that fragment in the content frame. startUserFragment can later stack
 * a user fragment with its own presenter on the same frame. On destruction it sends a local
 * broadcast and detaches the presenter. When the storage permission is refused, it either asks
 * again through a dialog or sends the user to the app's system settings page.
 */
package com.braririo.android.kiwigarden.settings;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.settings.user.UserContract;
import com.braririo.android.kiwigarden.settings.user.UserFragment;
import com.braririo.android.kiwigarden.settings.user.UserPresenter;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.asset.AssetUpdater;
import com.braririo.lib.asset.IAssetUpdater;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.net.ConnectionManager;

public class SettingsActivity extends BaseActivity {
    public static final String TAG = SettingsActivity.class.getSimpleName();

    private ConnectionManager mConnectionManager;
    private MiboServiceClient mMiboServiceClient;
    private RxDataStore mDataStore;
    private AppProperties mAppProperties;

    /**
     * Created in onCreate and detached in onDestroy, so it is only usable between those two calls.
     */
    private SettingsContract.Presenter mPresenter;

    private UserContract.Presenter mUserPresenter;
    private UserFragment mUserFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The connection manager, service client and properties come from the application object,
        // while the Realm data store is created fresh for each activity instance.
        mConnectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mMiboServiceClient = ((KGApplication) getApplication()).getMiboServiceClient();
        mDataStore = new RealmDataStore();
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();

        // update url builder
        String sdkEndPoint = UrlUtils.getSkuUrl(this, "api.garden-service.%1$s.example/v1");
        // HTTP logging in the updater is turned on only for debug builds.
        IAssetUpdater sdkUpdaterBuilder = new AssetUpdater.Builder().setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint(sdkEndPoint).setPort(-1)
                .enableHttpLog(BuildConfig.DEBUG)
                .build();

        // prepare fragments
        SettingsFragment settingsFragment = SettingsFragment.newInstance();
        // The DownloadManager is taken from the application context rather than the activity.
        mPresenter = new SettingsPresenter(this, mMiboServiceClient, mConnectionManager, mDataStore, mAppProperties,
                sdkUpdaterBuilder, (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE));
        mPresenter.attachView(settingsFragment);
        replaceFragment(R.id.content_frame, settingsFragment);
    }

    @Override
    protected void onDestroy() {
        // LocalBroadcastManager delivers this action only to receivers registered inside the same
        // app process.
        Intent intent = new Intent("com.braririo.android.kiwigarden.action.home_child_destroy");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Detaching before super.onDestroy drops the presenter's hold on the fragment while the
        // activity is still being torn down.
        mPresenter.detachView();
        super.onDestroy();
    }

    public void startUserFragment() {
        // Each call builds a new fragment and presenter, and overwrites the references kept from
        // any earlier call.
        mUserFragment = UserFragment.newInstance();
        mUserPresenter = new UserPresenter(mAppProperties);
        mUserPresenter.attachView(mUserFragment);
        // The user fragment is added rather than swapped in as in onCreate, so the settings
        // fragment stays in the same frame underneath it.
        addFragment(R.id.content_frame, mUserFragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity activity = this;
        Log.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode);
        switch (requestCode) {
            // 100 is the request code this activity reuses when it asks again for
            // WRITE_EXTERNAL_STORAGE, and any other code falls through unhandled.
            case 100: {
                // An empty grantResults array counts as a refusal, and a granted result does
                // nothing here.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // If Android says a rationale should be shown, the hint dialog asks again with
                    // the same code, so the answer comes back through this method. Otherwise the
                    // user is pointed to the app's details page to grant the permission by hand.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        showPermissionHint(activity, getString(R.string.settings_update_ask_permission_storage),
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                    } else {
                        showApplicationSetting(getString(R.string.settings_update_setting_permission_storage));
                    }
                }
                break;
            }
        }
    }

    /**
     * The dialog has only an OK button, and the request is made only when it is tapped. Dismissing
     * the dialog any other way leaves the permission unrequested.
     */
    private void showPermissionHint(final Activity activity, String message, final String permission[], final int requestCode) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permission, requestCode);
                    }
                }).show();
    }

    private void showApplicationSetting(String message) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI limits the settings page to this app's own details
                        // screen.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK makes the system settings page start in its own task instead of
                        // on top of this activity's stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
    }
}
