/*
 * Hosts the home screen: onCreate places or reuses a HomeFragment, builds a HomePresenter from the
 * application's services plus a new RealmDataStore, and attaches the fragment as its view. Later
 * lifecycle callbacks forward resume, pause and destroy to the presenter. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, asks the fragment to resume its
 * Lottie animation when the home_child_destroy action arrives. Permission results for request
 * codes 100 to 103 call a matching presenter action once the first two permissions are granted.
 */
package com.braririo.android.kiwigarden.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.TokenManager;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.model.ContactManager;
import com.braririo.android.kiwigarden.data.push.PushManager;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";

    private HomeFragment mFragment;
    private HomeContract.Presenter mPresenter;

    private ChildActivityWatcher mChildActivityWatcher = null;
    /**
     * True between onStart and onStop; only read by the receiver to log a warning.
     */
    private boolean mIsForeground = false;

    private PushManager mPushManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        KGApplication app = (KGApplication) getApplication();
        mPushManager = app.getPushManager();
        AppProperties appProperties = app.getAppProperties();
        ConnectionManager connectionManager = app.getConnectionManager();
        RealmDataStore dataStore = new RealmDataStore();
        // Registered before mFragment is assigned; the receiver checks mFragment for null, so a
        // broadcast handled before a fragment exists does nothing.
        registerReceiver();

        // A HomeFragment already in content_frame, as after the activity is recreated, is reused;
        // a new one is created and placed only when the lookup gives null.
        mFragment = (HomeFragment) findFragmentById(R.id.content_frame);
        if (mFragment == null) {
            mFragment = HomeFragment.newInstance();
            replaceFragment(R.id.content_frame, mFragment);
        }

        mPresenter = new HomePresenter(this, appProperties, connectionManager, mPushManager,
                dataStore);
        mPresenter.attachView(mFragment);

        TokenManager.getInstance(this).checkToken();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Logger.d("Load push info");
        // Runs once onCreate is complete, when mPushManager has been set.
        mPushManager.loadPushInfo(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsForeground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // On each resume the contacts are asked to update from the backend before the presenter
        // resumes.
        ContactManager contactManager = ContactManager.getInstance(this);
        contactManager.updateFromBackend();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsForeground = false;
    }

    @Override
    protected void onDestroy() {
        // The view is detached before the presenter is torn down, and the receiver is removed
        // before the superclass destroys the activity.
        mPresenter.detachView();
        mPresenter.onDestroy();
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at the back key; the activity's default handling runs
        // only when there is no fragment or it returns false.
        if (mFragment == null || !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        if (requestCode == 100) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mPresenter.downloadMicroCoding();
            }
        } else if (requestCode == 101 || requestCode == 102 || requestCode == 103) {
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Repeats the action of the button that asked, now that the permissions are
                // granted: 101 video call, 102 album, 103 family.
                if (requestCode == 101) {
                    mPresenter.onClickVideoRemoteControlButton();
                } else if (requestCode == 102) {
                    mPresenter.onClickAlbumButton();
                } else {
                    mPresenter.onClickFamilyButton();
                }
            }
        }
    }

    private void registerReceiver() {
        mChildActivityWatcher = new ChildActivityWatcher();
        // This action string must match the one onReceive compares against, or the animation
        // resume is never triggered.
        IntentFilter intentFilter = new IntentFilter("com.braririo.android.kiwigarden.action.home_child_destroy");
        LocalBroadcastManager.getInstance(this).registerReceiver(mChildActivityWatcher, intentFilter);
    }

    private void unregisterReceiver() {
        if (mChildActivityWatcher != null) {
            // Errors while unregistering are printed and swallowed so onDestroy still reaches
            // super.onDestroy.
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mChildActivityWatcher);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Inner, non-static class, so it reads the activity's mFragment and mIsForeground directly.
     */
    private class ChildActivityWatcher extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            Logger.i(TAG, "intentAction =" + intentAction);
            if (TextUtils.equals(intentAction, "com.braririo.android.kiwigarden.action.home_child_destroy")) {
                if (mFragment != null) {
                    // In the background the state is still set; the flag only adds a warning to
                    // the log.
                    if (!mIsForeground) {
                        Logger.w(TAG, "HomeActivity is in background, can not resume animation");
                    }
                    mFragment.setLottieState("lottie_resume");
                }
            }
        }
    }
}
