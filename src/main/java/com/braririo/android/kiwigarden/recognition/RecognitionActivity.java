/*
 * Hosts the face-recognition screen. It gathers the application's shared services, builds a
 * FaceRecognizer and a presenter, and shows a RecognizeFragment for the contact passed in the
 * launching intent. Through KEY_NEED_RESULT a caller can ask for the contact and outcome to come
 * back as an activity result instead of the presenter's own finish path.
 */
package com.braririo.android.kiwigarden.recognition;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

public class RecognitionActivity extends BaseActivity {
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_NEED_RESULT = "need_result";

    private FaceRecognizer mFaceRecognizer;
    private MiboServiceClient mMiboServiceClient;
    private ConnectionManager mConnectionManager;
    private AppProperties mAppProperties;
    private RxDataStore mDataStore;
    private boolean mNeedResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        mMiboServiceClient = ((KGApplication) getApplication()).getMiboServiceClient();
        mConnectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        // Each activity creates its own RealmDataStore and hands it to the presenter.
        mDataStore = new RealmDataStore();

        mFaceRecognizer = new FaceRecognizer(mConnectionManager);

        // The launching intent carries the Contact to enrol under KEY_CONTACT.
        Bundle argument = getIntent().getExtras();
        Contact contact = (Contact) argument.getParcelable(KEY_CONTACT);
        // Defaults to false when the extra is absent. The fragment reads it through isNeedResult
        // when the user confirms a finished result.
        mNeedResult = argument.getBoolean(KEY_NEED_RESULT, false);
        showRecognitionUi(contact);
    }

    public void showRecognitionUi(Contact contact) {
        RecognizeFragment recognizeFragment = RecognizeFragment.newInstance(contact);
        // The presenter is attached before the fragment is placed, because the fragment asks its
        // presenter whether the robot is connected as soon as its view is set up.
        new RecognizePresenter(mFaceRecognizer, mMiboServiceClient, mAppProperties, mDataStore).attachView(recognizeFragment);
        replaceFragment(R.id.content_frame, recognizeFragment);
    }

    public boolean isNeedResult() {
        return mNeedResult;
    }

    /**
     * The back key only logs and does not leave the screen; the user leaves through the fragment's
     * confirm or skip actions.
     */
    @Override
    public void onBackPressed() {
        Logger.v("onBackPressed,no response");
    }

}
