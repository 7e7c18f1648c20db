/*
 * Hosts the contact screens: it reads a position, a JSON contact and a task code from the intent,
 * and shows either the contact edit screen or the family detail screen. onCreate builds shared
 * services once: the image loader, data store, app properties, connection and service clients, and
 * a permission helper for camera and storage. It hands them to the presenter it creates and
 * attaches to each fragment. Sub-screens for binding an account and editing names are stacked with
 * addFragment and report back through refreshNickName and refreshName. Permission results go to
 * the helper. A successful result for request code 10000 updates the edit screen's recognition
 * state.
 */
package com.braririo.android.kiwigarden.contact.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.contact.edit.bind.BindAccountFragment;
import com.braririo.android.kiwigarden.contact.edit.bind.BindAccountPresenter;
import com.braririo.android.kiwigarden.contact.edit.name.EditNameFragment;
import com.braririo.android.kiwigarden.contact.edit.name.EditNamePresenter;
import com.braririo.android.kiwigarden.contact.edit.nickname.EditNickNameFragment;
import com.braririo.android.kiwigarden.contact.edit.nickname.EditNickNamePresenter;
import com.braririo.android.kiwigarden.data.GlideImageLoader;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.utils.CommonUtils;
import com.braririo.android.kiwigarden.utils.PermissionHelper;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.net.ConnectionManager;

public class EditContactActivity extends BaseActivity {
    private static final String TAG = EditContactActivity.class.getSimpleName();
    /**
     * Task codes read from the "task" extra; EDIT_ADMIN and EDIT_FAMILY both lead to the edit
     * screen, and any other value leads to family detail.
     */
    public static final int EDIT_ADMIN = 1;
    public static final int EDIT_FAMILY = 2;
    public static final int SHOW_FAMILY = 3;

    /**
     * Registered with the permission helper in onCreate, camera first and then the two storage
     * permissions.
     */
    private static final String[] PERMISSION_CAMERA = new String[]{Manifest.permission.CAMERA};
    private static final String[] PERMISSION_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ImageLoader mImageLoader;
    private PermissionHelper mPermissionHelper;
    private RxDataStore mDataStore;
    private AppProperties mAppProperties;
    private ConnectionManager mConnectionManager;
    private MiboServiceClient mMiboServiceClient;

    /**
     * Set only when the edit screen is chosen; refreshNickName, refreshName and onActivityResult
     * use it and need that screen to be the one shown.
     */
    private EditContactContract.View mEditContactView;
    private EditContactContract.Presenter mEditContactPresenter;
    private FamilyDetailContract.View mFamilyDetailView;
    private FamilyDetailContract.Presenter mFamilyDetailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        Intent intent = getIntent();
        int position = intent.getIntExtra("position", -1);
        intent.getBooleanExtra("deletable", true);
        Contact contact = CommonUtils.objectFromJsonString(intent.getStringExtra("contact"), Contact.class);

        // A missing "position" extra yields -1, and the activity refuses to start without it.
        if (position == -1) {
            throw new IllegalStateException("Unknown contact position");
        }

        mImageLoader = new GlideImageLoader(this);
        mDataStore = new RealmDataStore();
        // These three come from the application object, so they are shared app-wide rather than
        // owned by this activity.
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        mConnectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mMiboServiceClient = ((KGApplication) getApplication()).getMiboServiceClient();

        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.addPermissionRequests(PERMISSION_CAMERA);
        mPermissionHelper.addPermissionRequests(PERMISSION_STORAGE);
        // With no "task" extra the default SHOW_FAMILY applies, so the family detail screen is
        // shown.
        showUiByTask(intent.getIntExtra("task", SHOW_FAMILY), position, contact);
    }

    private void showUiByTask(int task, int position, Contact contact) {
        switch (task) {
            case EDIT_ADMIN:
                showEditContactUi(position, contact);
                break;
            case EDIT_FAMILY:
                // Same path as EDIT_ADMIN; both tasks build the same fragment and presenter.
                showEditContactUi(position, contact);
                break;
            case SHOW_FAMILY:
            default:
                showFamilyDetailUi(position, contact);
                break;
        }
    }

    private void showEditContactUi(int position, Contact contact) {
        mEditContactView = EditContactFragment.newInstance(position, contact);
        mEditContactPresenter = new EditContactPresenter(mAppProperties, mDataStore, mImageLoader,
                mConnectionManager, mMiboServiceClient, mPermissionHelper);
        // The presenter is attached before the fragment is placed, so the view already has it when
        // its lifecycle starts.
        mEditContactPresenter.attachView(mEditContactView);
        // Replace rather than add, so only one main screen sits in content_frame.
        replaceFragment(R.id.content_frame, mEditContactView);
    }

    private void showFamilyDetailUi(int position, Contact contact) {
        // The family screen does not use position, and its presenter only needs properties and the
        // image loader.
        mFamilyDetailView = FamilyDetailFragment.newInstance(contact);
        mFamilyDetailPresenter = new FamilyDetailPresenter(mAppProperties, mImageLoader);
        mFamilyDetailPresenter.attachView(mFamilyDetailView);
        replaceFragment(R.id.content_frame, mFamilyDetailView);
    }

    public void showBindAccountUi() {
        BindAccountFragment fragment = BindAccountFragment.newInstance();
        // A fresh presenter is attached, and no reference is kept here.
        new BindAccountPresenter().attachView(fragment);
        // Added rather than replaced, so the sub-screen stacks over the current one.
        addFragment(R.id.content_frame, fragment);
    }

    public void showEditNickNameUi(Contact contact) {
        EditNickNameFragment fragment = EditNickNameFragment.newInstance(contact);
        new EditNickNamePresenter().attachView(fragment);
        addFragment(R.id.content_frame, fragment);
    }

    public void showEditNameUi(Contact contact) {
        EditNameFragment fragment = EditNameFragment.newInstance(contact);
        new EditNamePresenter().attachView(fragment);
        addFragment(R.id.content_frame, fragment);
    }

    public void refreshNickName(String nickName) {
        // Called back by the nickname sub-screen; this requires the edit screen, since
        // mEditContactView is null on the family detail path.
        mEditContactView.refreshNickNameField(nickName);
    }
    public void refreshName(String name) {
        mEditContactView.refreshNameField(name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: ");
        // The helper holds the pending requests, so results must be forwarded to it here.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
        // 10000: result of the face enrollment camera screen
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            // The face enrollment screen returns the updated contact as a parcelable under
            // "contact"; passing true marks recognition as done on the edit screen.
            if (data != null) {
                Bundle bundle = data.getExtras();
                Contact resultContact = bundle.getParcelable("contact");
                mEditContactView.refreshRecognitionState(true, resultContact);
            }
        }
    }
}
