package com.braririo.android.kiwigarden.oobe.scanqr;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;

/**
 * Hosts the QR scan step: the scanner fragment and its presenter, which routes a scanned code to
 * the login screen for its SKU.
 */
public class ScanQRActivity extends BaseActivity {
    private ScanQRContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        ScanQRFragment fragment = (ScanQRFragment) findFragmentById(R.id.content_frame);
        if (fragment == null) {
            fragment = ScanQRFragment.newInstance();
            replaceFragment(R.id.content_frame, fragment);
        }
        KGApplication app = (KGApplication) getApplication();
        mPresenter = new ScanQRPresenter(this, app.getConnectionManager(), app.getAppProperties());
        mPresenter.attachView(fragment);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
