/*
 * Starts the family-code step for a contact. It reads the new contact and the picked contact from
 * the launching intent. It builds the image loader and the data store, and takes the shared
 * service clients from the application object. It then creates the fragment, attaches it to a new
 * presenter and installs it in the content frame.
 */
package com.braririo.android.kiwigarden.oobe.contact.familyCode;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.GlideImageLoader;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.net.ConnectionManager;

public class FamilyCodeActivity extends BaseActivity {
    /**
     * Extra keys that callers use to pass the two contacts to this activity.
     */
    private static final String NEW_CONTACT = "new_contact";
    private static final String PICK_CONTACT = "pick_contact";

    private ImageLoader mImageLoader;
    private RxDataStore mDataStore;
    private AppProperties mAppProperties;
    private ConnectionManager mConnectionManager;
    private MiboServiceClient mMiboServiceClient;
    private MiboServiceClient mMiboServiceClientV2;

    private FamilyCodeContract.View mView;
    private FamilyCodeContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general);

        // The launching intent must carry extras: getExtras() returns null when there are none,
        // and the lookups below would then fail.
        Bundle bundle = getIntent().getExtras();
        // getParcelable returns null for a missing key, so either contact may reach the fragment
        // as null.
        Contact newContact = bundle.getParcelable(NEW_CONTACT);
        Contact pickContact = bundle.getParcelable(PICK_CONTACT);

        // A new data store and image loader are created per activity; the remaining services come
        // from the application, so they are shared across screens.
        mImageLoader = new GlideImageLoader(this);
        mDataStore = new RealmDataStore();
        mAppProperties = ((KGApplication) this.getApplication()).getAppProperties();
        mConnectionManager = ((KGApplication) this.getApplication()).getConnectionManager();
        mMiboServiceClient = ((KGApplication) this.getApplication()).getMiboServiceClient();
        mMiboServiceClientV2 = ((KGApplication) this.getApplication()).getMiboServiceClientV2();

        mView = FamilyCodeFragment.newInstance(newContact, pickContact);

        // The presenter receives every dependency through its constructor and is linked to the
        // view before the fragment goes into R.id.content_frame.
        mPresenter = new FamilyCodePresenter(mImageLoader, mAppProperties, mConnectionManager, mMiboServiceClient, mMiboServiceClientV2, mDataStore);
        mPresenter.attachView(mView);

        replaceFragment(R.id.content_frame, mView);
    }

}
