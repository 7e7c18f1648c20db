/*
 * Hosts the contact list. onCreate builds the fragment view and the presenter from services held
 * by the application, attaches the view to the presenter and places the fragment in the content
 * frame. Later intents and results are passed into that view. A contact sent from the recognition
 * screen is appended, and a contact returned from the detail screen replaces the row it was opened
 * from.
 */
package com.braririo.android.kiwigarden.contact.list;

import android.content.Intent;
import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.GlideImageLoader;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

public class ContactListActivity extends BaseActivity {
    /**
     * The extra key that onNewIntent reads; LAUNCH_FROM_RECOGNIZE_UI is the only value it acts on.
     */
    public static final String KEY_LAUNCH_FROM = "launch_from";
    public static final String LAUNCH_FROM_RECOGNIZE_UI = "recognize_ui";

    private ContactListContract.View mView;
    private ContactListContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        GlideImageLoader imageLoader = new GlideImageLoader(this);
        RealmDataStore dataStore = new RealmDataStore();
        AppProperties appProperties = ((KGApplication) getApplication()).getAppProperties();
        ConnectionManager connectionManager = ((KGApplication) getApplication()).getConnectionManager();
        MiboServiceClient miboServiceClient = ((KGApplication) getApplication()).getMiboServiceClient();
        // The stored robot property is handed to the fragment when it is created.
        mView = ContactListFragment.newInstance(appProperties.getProperty(PropertyKey.ROBOT));
        mPresenter = new ContactListPresenter(imageLoader, appProperties, dataStore, connectionManager, miboServiceClient);
        mPresenter.attachView(mView);
        replaceFragment(R.id.content_frame, mView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // The launch_from extra alone picks the action. A missing value or an unknown value is
        // only logged.
        String launchFrom = bundle.getString(KEY_LAUNCH_FROM);
        if (launchFrom != null) {
            switch (launchFrom) {
                case LAUNCH_FROM_RECOGNIZE_UI:
                    // The new contact arrives as a Parcelable under "contact" and is passed on
                    // only if the view exists.
                    Contact contact = bundle.getParcelable("contact");
                    if (mView != null) mView.addOneMoreNewContact(contact);
                    break;
                default:
                    Logger.e("Unknown launch source: " + launchFrom);
                    break;
            }
        } else {
            Logger.e("No launchFrom field");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.v("requestCode=" + requestCode + ", resultCode=" + resultCode);
        if (requestCode == ContactListFragment.REQUEST_CODE_SHOW_CONTACT_DETAIL && resultCode == RESULT_OK && data != null) {
            // -1 is returned when the "position" extra is missing, so such a result is logged and
            // ignored.
            int adapterPosition = data.getIntExtra("position", -1);
            if (adapterPosition == -1) {
                Logger.w("Invalid position: -1");
                return;
            }
            // The returned contact replaces the one at the adapter position the detail screen was
            // opened for.
            Contact contact = data.getParcelableExtra("contact");
            mView.updateContact(adapterPosition, contact);
        }
    }
}
