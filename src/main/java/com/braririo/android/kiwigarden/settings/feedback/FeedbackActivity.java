/*
 * Hosts the feedback screen. It creates the fragment, then builds the presenter from the
 * application's properties and service client. It attaches the fragment to the presenter and
 * finally places the fragment in the content frame. onDestroy detaches the presenter before the
 * activity is torn down.
 */
package com.braririo.android.kiwigarden.settings.feedback;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.miboserviceclient.MiboServiceClient;

public class FeedbackActivity extends BaseActivity {
    private MiboServiceClient mMiboServiceClient;
    private FeedbackContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        FeedbackFragment view = FeedbackFragment.newInstance();

        AppProperties appProperties = ((KGApplication) getApplication()).getAppProperties();
        mMiboServiceClient = ((KGApplication) getApplication()).getMiboServiceClient();
        mPresenter = new FeedbackPresenter(this, appProperties, mMiboServiceClient);

        // Attaching happens before the fragment transaction, so the link exists by the time the
        // fragment's views are created.
        mPresenter.attachView(view);

        replaceFragment(R.id.content_frame, view);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
