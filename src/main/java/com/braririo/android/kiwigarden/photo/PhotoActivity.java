/*
 * Opens the photo viewer for a list of photos passed in the intent, starting at a given index, and
 * closes at once if the list is missing or empty. It wires the fragment to a presenter built from
 * the application's properties and service client, and detaches the presenter when it is
 * destroyed. It also handles the result of permission request 100. On denial it either explains
 * and asks again or, when the system will no longer show the prompt, sends the user to the app's
 * settings page.
 */
package com.braririo.android.kiwigarden.photo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import java.util.ArrayList;

public class PhotoActivity extends BaseActivity {
    public static final String TAG = PhotoActivity.class.getSimpleName();

    private PhotoFragment mFragment;
    private MiboServiceClient mMiboServiceClient;
    private PhotoContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        ArrayList<Photo> photoList = null;
        int position = 0;
        if (getIntent() != null) {
            // The keys must match the caller's extras; a missing position defaults to 0.
            photoList = getIntent().getParcelableArrayListExtra("MediaDatas");
            position = getIntent().getIntExtra("position", 0);
            Log.d(TAG, "position: " + position);
        }

        // Returning after finish means no fragment or presenter is built for an empty viewer, so
        // onDestroy then sees a null presenter.
        if (photoList == null || photoList.isEmpty()) {
            Log.e(TAG, "No photo ArrayList");
            finish();
            return;
        }
        AppProperties appProperties = ((KGApplication) getApplication()).getAppProperties();
        mMiboServiceClient = ((KGApplication) getApplication()).getMiboServiceClient();

        mFragment = PhotoFragment.newInstance(photoList, position);
        mPresenter = new PhotoPresenter(this, appProperties, mMiboServiceClient);
        mPresenter.attachView(mFragment);
        replaceFragment(R.id.content_frame, mFragment);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate ended early because there were no photos.
        if (mPresenter != null)
            mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode);
        switch (requestCode) {
            case 100:
                // An empty result array, as happens when the request is interrupted, counts as a
                // denial; only the first result is looked at.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Permission Denied
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Re-requests with code 100, so the answer comes back to this same case.
                        showPermissionHint(this,
                                getString(R.string.settings_update_ask_permission_storage),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                    } else {
                        // A false rationale after a denial means the system won't prompt again, so
                        // only the settings page can grant the permission.
                        showApplicationSetting(getString(R.string.settings_update_setting_permission_storage));
                    }
                }
                break;
            // Other request codes get no handling here.
            default:
        }
    }

    /**
     * Shows the message with a single OK button that requests the given permissions from the given
     * activity; dismissing the dialog without OK makes no request.
     */
    private void showPermissionHint(final Activity activity, String message, final String[] permission, final int requestCode) {
        new AlertDialog.Builder(PhotoActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permission, requestCode);
                    }
                }).show();
    }

    private void showApplicationSetting(final String message) {
        new AlertDialog.Builder(PhotoActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI naming this app selects its own details page in system
                        // settings.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Settings opens in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
    }
}
