/*
 * Sets up the add-contact screen by building its dependencies, wiring an AddContactPresenter to an
 * AddContactFragment, and placing the fragment in R.id.content_frame. The image loader, Realm
 * store and permission helper are created here, while the properties, connection manager and both
 * service clients come from the application object. Permission results and touch events reaching
 * the activity are passed on to the helpers that need them.
 */
package com.braririo.android.kiwigarden.contact.add;

import android.Manifest;
import android.os.Bundle;
import android.view.MotionEvent;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.GlideImageLoader;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.utils.AutoHideKeyboardHelper;
import com.braririo.android.kiwigarden.utils.PermissionHelper;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.net.ConnectionManager;

public class AddContactActivity extends BaseActivity {
    /**
     * The camera and storage groups are registered separately with the permission helper in
     * onCreate.
     */
    private static final String[] PERMISSION_CAMERA = { Manifest.permission.CAMERA };
    private static final String[] PERMISSION_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private AddContactContract.View mView;
    private AddContactContract.Presenter mPresenter;

    private ImageLoader mImageLoader;
    private RxDataStore mDataStore;
    private AppProperties mAppProperties;
    private ConnectionManager mConnectionManager;
    private MiboServiceClient mMiboServiceClient;
    /**
     * A second service client, passed to the presenter right after the first one.
     */
    private MiboServiceClient mMiboServiceClientV2;
    private PermissionHelper mPermissionHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);


        mImageLoader = new GlideImageLoader(this);
        mDataStore = new RealmDataStore();
        // The cast requires the running Application to be a KGApplication, otherwise a
        // ClassCastException is thrown here.
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        mConnectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mMiboServiceClient = ((KGApplication) getApplication()).getMiboServiceClient();
        mMiboServiceClientV2 = ((KGApplication) getApplication()).getMiboServiceClientV2();
        mPermissionHelper = new PermissionHelper(this);
        // Both groups are added before the presenter is constructed, so the helper it receives
        // already holds these requests.
        mPermissionHelper.addPermissionRequests(PERMISSION_CAMERA);
        mPermissionHelper.addPermissionRequests(PERMISSION_STORAGE);

        mView = AddContactFragment.newInstance();
        mPresenter = new AddContactPresenter(mDataStore, mAppProperties, mImageLoader, mMiboServiceClient,
                mMiboServiceClientV2, mConnectionManager, mPermissionHelper);
        // The presenter is attached to the view before the fragment is placed in the layout.
        mPresenter.attachView(mView);
        replaceFragment(R.id.content_frame, mView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper gets the raw request code and arrays so it can match them against the
        // requests it registered.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Forwards touch events to the fragment's keyboard helper.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // mView is only assigned in onCreate, and instanceof is false for null, so a missing view
        // skips the helper.
        if (mView instanceof AddContactFragment) {
            AutoHideKeyboardHelper autoHideKeyboardHelper = ((AddContactFragment) mView).getAutoHideKeyboardHelper();
            // The helper can be null, so events pass straight through without it.
            if (autoHideKeyboardHelper != null) {
                autoHideKeyboardHelper.onActivityDispatchTouchEvent(ev);
            }
        }
        // Super is always called, so the helper only observes events and never consumes them.
        return super.dispatchTouchEvent(ev);
    }
}
