package com.braririo.android.kiwigarden.pet.send;

import android.content.Intent;
import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.net.ConnectionManager;

/**
 * Hosts SendFragment and connects it to a SendPresenter built on the application's
 * ConnectionManager.
 */
public class SendActivity extends BaseActivity {

    private SendFragment mFragment;
    private SendContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        parseIntent(getIntent());
    }

    private void parseIntent(Intent intent) {
        // A null intent closes the screen. A missing "type" becomes -1, which matches none of the
        // fragment's cases, so nothing is drawn or sent.
        if (intent != null) {
            // The extras go on as they are, so the item keeps the form it was put in: Parcelable
            // for food and decorations, Serializable for a magic prop.
            Bundle extras = intent.getExtras();
            mFragment = SendFragment.newInstance(extras != null ? extras : new Bundle());
            replaceFragment(R.id.content_frame, mFragment);

            ConnectionManager connManager = ((KGApplication) getApplication()).getConnectionManager();
            mPresenter = new SendPresenter(connManager);
            // The fragment is attached as the view here, so the presenter can reach it once a send
            // starts.
            mPresenter.attachView(mFragment);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

}
