/*
 * Opens a scene screen for the IotDevice passed in the "scene" intent extra. It puts an
 * IotSceneFragment for that device into content_frame. It then attaches a new IotScenePresenter,
 * built on the application's ConnectionManager, to that fragment. If the intent or the device is
 * missing, the activity finishes, and onDestroy detaches the presenter if one was made.
 */
package com.braririo.android.kiwigarden.iot.scene;

import android.content.Intent;
import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.iot.IotDevice;
import com.braririo.lib.net.ConnectionManager;

public class IotSceneActivity extends BaseActivity {
    private IotSceneContract.Presenter mPresenter;
    private IotSceneFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_scene);

        parseIntent(getIntent());

    }

    private void parseIntent(Intent intent) {
        // Get Device From Intent
        if (intent != null) {
            // The cast requires the extra to be an IotDevice; any other Serializable throws
            // ClassCastException.
            IotDevice iotDevice = (IotDevice) intent.getSerializableExtra("scene");
            if (iotDevice != null) {
                mFragment = IotSceneFragment.newInstance(iotDevice);
                replaceFragment(R.id.content_frame, mFragment);

                // getApplication() must be a KGApplication, or this cast fails.
                ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
                mPresenter = new IotScenePresenter(connectionManager);
                mPresenter.attachView(mFragment);
            } else {
                // No device passed in the intent
                finish();
            }
        } else {
            // No intent to read the device from
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // mPresenter stays null when parseIntent finished the activity early.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
