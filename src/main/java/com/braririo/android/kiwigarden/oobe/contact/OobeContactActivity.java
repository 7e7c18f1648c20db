/*
 * Contact step of the out-of-box flow, reached after login. onCreate parses the unresolved
 * contacts passed as a JSON string in the intent extras and merges the entry matching the
 * logged-in USER contact into it. It then shows the add-contact screen or the resolve-contact
 * screen, or goes straight to home. Each contact screen is a fragment paired with a freshly built
 * presenter that shares this activity's image loader, properties, connection manager, data store
 * and permission helper. Back before OOBE is complete clears the login and restarts the product's
 * login activity, and touches are passed to the add-contact fragment's keyboard helper.
 */
package com.braririo.android.kiwigarden.oobe.contact;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.GlideImageLoader;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.contact.add.AddContactContract;
import com.braririo.android.kiwigarden.oobe.contact.add.AddContactFragment;
import com.braririo.android.kiwigarden.oobe.contact.add.AddContactPresenter;
import com.braririo.android.kiwigarden.oobe.contact.resolve.ResolveContactContract;
import com.braririo.android.kiwigarden.oobe.contact.resolve.ResolveContactFragment;
import com.braririo.android.kiwigarden.oobe.contact.resolve.ResolveContactPresenter;
import com.braririo.android.kiwigarden.oobe.loginComplex.LoginComplexActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogle.LoginGoogleActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogleApple.LoginGoogleAppleActivity;
import com.braririo.android.kiwigarden.oobe.loginXiaomi.LoginXiaomiActivity;
import com.braririo.android.kiwigarden.utils.AutoHideKeyboardHelper;
import com.braririo.android.kiwigarden.utils.PermissionHelper;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OobeContactActivity extends BaseActivity {
    public static final String NEW_CONTACT = "new_contact";
    /**
     * Extras key for a JSON array string of contact objects, read by retrieveUnresolvedContacts.
     */
    public static final String UNRESOLVED_CONTACTS_LIST = "unresolved_contacts";
    private static final String TAG = OobeContactActivity.class.getSimpleName();
    private static final String[] PERMISSION_CAMERA = {
            Manifest.permission.CAMERA
    };
    private static final String[] PERMISSION_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private AppProperties mAppProperties;
    private AddContactContract.Presenter mAddContactPresenter;
    private AddContactContract.View mAddContactView;
    private ResolveContactContract.Presenter mResolveContactPresenter;
    private ResolveContactContract.View mResolveContactView;
    private ConnectionManager mConnectionManager;
    private RxDataStore mDataStore;
    private ImageLoader mImageLoader;
    private PermissionHelper mPermissionHelper;
    /**
     * Written as a side effect of isContactQRCode and passed into AddContactFragment, so
     * isContactQRCode must run before showAddContactUi. Every branch in onCreate calls it first.
     */
    private boolean mIsContactQRCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        mPermissionHelper = new PermissionHelper(this);
        // The camera and storage requests are registered with the helper here. The grant results
        // reach it through onRequestPermissionsResult.
        mPermissionHelper.addPermissionRequests(PERMISSION_CAMERA);
        mPermissionHelper.addPermissionRequests(PERMISSION_STORAGE);
        mImageLoader = new GlideImageLoader(this);

        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        mConnectionManager = ((KGApplication) getApplication()).getConnectionManager();
        mDataStore = new RealmDataStore();

        Bundle bundle = getIntent().getExtras();
        ArrayList<Contact> unresolveContacts = retrieveUnresolvedContacts(bundle);
        Contact loginContact = mAppProperties.getProperty(PropertyKey.USER);
        if (loginContact != null) {
            Logger.d("Check login contact: " + loginContact.toString());
        }

        //find login contact
        boolean containSelf = false;
        // Finds the unresolved contact with the login contact's id and copies its server fields
        // into the login contact. It then saves that contact back as USER and drops the match from
        // the list, so it is not offered for resolving. The break right after remove is required,
        // since continuing a for-each loop over a modified ArrayList throws
        // ConcurrentModificationException.
        for (Contact contact : unresolveContacts) {
            if (loginContact != null && loginContact.getId().equals(contact.getId())) {
                containSelf = true;
                loginContact.setName(contact.getName());
                loginContact.setNickName(contact.getNickName());
                loginContact.setAvatarPath(contact.getAvatarPath());
                loginContact.setBirthday(contact.getBirthday());
                loginContact.setRecognized(contact.isRecognized());
                loginContact.setFaceId(contact.getFaceId());
                mAppProperties.setProperty(PropertyKey.USER, loginContact);
                unresolveContacts.remove(contact);

                Logger.d("Update login contact: " + loginContact.toString());
                break;
            }
        }


        // A matched login contact with both name and nickname set marks OOBE done and goes home.
        // Otherwise an empty list leads to the add-contact screen for the login contact, and a
        // non-empty list leads to the resolve screen. In each of these branches a QR-code launch
        // takes precedence and shows the add-contact screen with the scanned contact on the back
        // stack. For example, no match with two unresolved contacts and no QR flag shows the
        // resolve screen with both contacts.
        if (containSelf) {
            if (TextUtils.isEmpty(loginContact.getNickName()) || TextUtils.isEmpty(loginContact.getName())) {
                if (unresolveContacts.isEmpty()) {
                    Logger.v("Name or Nick is empty,Show contact ui");

                    if (isContactQRCode(bundle)) {
                        showAddContactUi(loginContact, getQrcodeContact(bundle), true);
                    } else {
                        showAddContactUi(loginContact, null);
                    }
                } else {
                    Logger.v("Show resolve contact ui");
                    if (isContactQRCode(bundle)) {
                        showAddContactUi(loginContact, getQrcodeContact(bundle), true);
                    } else {
                        showResolveContactUi(loginContact, unresolveContacts);
                    }
                }
            } else {//if have login contact, then enter homeActivity directly.
                // Set before leaving, so onBackPressed and later reads of ALREADY_OOBE see the
                // flow as finished.
                mAppProperties.setProperty(PropertyKey.ALREADY_OOBE, true);
                showHomeUi();
            }
        } else {
            if (unresolveContacts.isEmpty()) {
                Logger.v("Directly add the login contact");

                if (isContactQRCode(bundle)) {
                    showAddContactUi(loginContact, getQrcodeContact(bundle), true);
                } else {
                    showAddContactUi(loginContact, null);
                }
            } else {
                Logger.v("Show resolve contact ui");
                if (isContactQRCode(bundle)) {
                    showAddContactUi(loginContact, getQrcodeContact(bundle), true);
                } else {
                    showResolveContactUi(loginContact, unresolveContacts);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first. The login reset below follows only when OOBE is not
        // yet marked done.
        super.onBackPressed();
        Log.d(TAG, "onBackPressed: ");
        boolean alreadyOobe = mAppProperties.getProperty(PropertyKey.ALREADY_OOBE).booleanValue();
        final String product = mAppProperties.getProperty(PropertyKey.PRODUCT);

        // Before OOBE is finished, going back clears the login. On completion the saved product
        // picks the login activity class, which then starts in a cleared task.
        if (!alreadyOobe) {
            final Action restartLogin = new Action() {
                @Override
                public void run() throws Exception {
                    Log.d(TAG, "oobeClear: ");
                    Intent intent = new Intent();
                    if (TextUtils.equals(product, "KEBBI_AIR")) {
                        intent.setClass(getApplicationContext(), LoginComplexActivity.class);
                    } else if (TextUtils.equals(product, "KEBBI")) {
                        intent.setClass(getApplicationContext(), LoginGoogleAppleActivity.class);
                    } else if (TextUtils.equals(product, "KEBBI_TW")) {
                        intent.setClass(getApplicationContext(), LoginGoogleActivity.class);
                    } else if (TextUtils.equals(product, "DANNY_CN")) {
                        intent.setClass(getApplicationContext(), LoginXiaomiActivity.class);
                    }
                    // NEW_TASK with CLEAR_TASK removes this activity and the rest of the task, so
                    // the login screen starts in a fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            };
            // The restart runs on both paths: as the success action of loginClear, and from the
            // error consumer after logging. The user therefore reaches the login screen even when
            // clearing fails.
            AppLogicFunction.getInstance(getApplicationContext()).loginClear(restartLogin, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e(TAG, "loginClear failed", throwable);
                    restartLogin.run();
                }
            });
        }
    }

    private MiboServiceClient createMiboServiceClient() {
        return ((KGApplication) getApplication()).getMiboServiceClient();
    }

    private MiboServiceClient createMiboServiceClient2() {
        return ((KGApplication) getApplication()).getMiboServiceClientV2();
    }

    /**
     * Reads the is_contact_qrcode flag, which is false when absent or when the bundle is null, and
     * caches it in mIsContactQRCode.
     */
    private boolean isContactQRCode(Bundle bundle) {
        if (bundle == null) {
            mIsContactQRCode = false;
            return false;
        }
        mIsContactQRCode = bundle.getBoolean("is_contact_qrcode", false);
        return mIsContactQRCode;
    }

    /**
     * Builds a contact from the qrcode_add_contact JSON object, setting only the keys that are
     * present. The result is never null: an empty contact comes back when the bundle or the string
     * is missing.
     */
    private Contact getQrcodeContact(Bundle bundle) {
        Contact contact = new Contact();
        if (bundle == null) {
            return contact;
        }
        String qrcodeContactsJsonString = bundle.getString("qrcode_add_contact");
        if (!TextUtils.isEmpty(qrcodeContactsJsonString)) {
            try {
                JSONObject contactItemJSONObject = new JSONObject(qrcodeContactsJsonString);
                if (contactItemJSONObject.has("id")) {
                    contact.setId(contactItemJSONObject.optString("id"));
                }
                if (contactItemJSONObject.has("faceId")) {
                    // faceId, isAdmin and isRecognized are read as text and then parsed. So both
                    // 42 and "42" give 42, while isAdmin "yes" gives false, because only "true" in
                    // any letter case parses to true.
                    contact.setFaceId(Long.parseLong(contactItemJSONObject.optString("faceId")));
                }
                if (contactItemJSONObject.has("name")) {
                    contact.setName(contactItemJSONObject.optString("name"));
                }

                if (contactItemJSONObject.has("nickName")) {
                    contact.setNickName(contactItemJSONObject.optString("nickName"));
                }

                if (contactItemJSONObject.has("avatarPath")) {
                    contact.setAvatarPath(contactItemJSONObject.optString("avatarPath"));
                }
                if (contactItemJSONObject.has("birthday")) {
                    contact.setBirthday(contactItemJSONObject.optString("birthday"));
                }
                if (contactItemJSONObject.has("isAdmin")) {
                    contact.setAdmin(Boolean.parseBoolean(contactItemJSONObject.optString("isAdmin")));
                }
                if (contactItemJSONObject.has("isRecognized")) {
                    contact.setRecognized(Boolean.parseBoolean(contactItemJSONObject.optString("isRecognized")));
                }

            } catch (JSONException | NumberFormatException e) {
                // Malformed JSON or a non-numeric faceId stops parsing. Fields set before the
                // failure stay on the returned contact.
                e.printStackTrace();
            }
        }
        return contact;
    }


    /**
     * Returns an empty list, never null, when the bundle or the JSON string is missing.
     */
    private ArrayList<Contact> retrieveUnresolvedContacts(Bundle bundle) {
        ArrayList<Contact> contacts = new ArrayList<>();
        if (bundle == null) {
            return contacts;
        }
        String contactsJsonString = bundle.getString(UNRESOLVED_CONTACTS_LIST);
        if (TextUtils.isEmpty(contactsJsonString)) {
            return contacts;
        }
        JSONArray contactsJSONArray;

        try {
            contactsJSONArray = new JSONArray(contactsJsonString);
            int numContacts = contactsJSONArray.length();
            for (int i = 0; i < numContacts; i++) {
                JSONObject contactItemJSONObject = contactsJSONArray.getJSONObject(i);
                String contact_id = contactItemJSONObject.optString("id", "0");
                // Entries whose id is missing, empty or "0" are skipped, since optString falls
                // back to "0" for a missing id.
                if (contact_id != null && !contact_id.isEmpty() && !contact_id.equals("0")) {
                    Contact contact = new Contact();
                    contact.setId(contactItemJSONObject.optString("id", "0"));
                    contact.setFaceId(contactItemJSONObject.optLong("faceId"));
                    contact.setAdmin(contactItemJSONObject.optBoolean("isAdmin"));
                    contact.setNickName(contactItemJSONObject.optString("nickName", ""));
                    contact.setName(contactItemJSONObject.optString("name", ""));
                    contact.setAvatarPath(contactItemJSONObject.optString("avatarPath", ""));
                    // Recognition is derived from the face id rather than read. faceId 5 gives
                    // recognized, while 0 or a missing faceId gives not recognized.
                    contact.setRecognized(contactItemJSONObject.optLong("faceId") > 0);
                    contact.setBirthday(contactItemJSONObject.optString("birthday", ""));
                    contact.setPhoneWifiMac(contactItemJSONObject.optString("phoneWifiMac", ""));

                    contacts.add(contact);
                    Logger.v("Added unresolved contact: " + contact.toString());
                }
            }
        } catch (JSONException e) {
            // A JSON error, including an element that is not an object, ends parsing. Contacts
            // added before it are still returned.
            e.printStackTrace();
        }

        return contacts;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Places the add-contact screen without recording it on the back stack.
     */
    public void showAddContactUi(Contact loginContact, Contact pickContact) {
        showAddContactUi(loginContact, pickContact, false);
    }

    /**
     * Each call creates a new fragment and presenter, overwrites the held references and attaches
     * the presenter before the fragment is placed. The QR-code flag comes from the last
     * isContactQRCode call. With addBackStack true, the replacement is recorded so it can be
     * popped.
     */
    public void showAddContactUi(Contact loginContact, Contact pickContact, boolean addBackStack) {
        Logger.d("login=" + loginContact + ",pick=" + pickContact);
        mAddContactView = AddContactFragment.newInstance(loginContact, pickContact, mIsContactQRCode);
        mAddContactPresenter = new AddContactPresenter(mImageLoader,
                mAppProperties,
                mConnectionManager,
                mDataStore,
                mPermissionHelper);
        mAddContactPresenter.attachView(mAddContactView);
        if (addBackStack) {
            replaceFragmentToBackStack(R.id.content_frame, mAddContactView);
        } else {
            replaceFragment(R.id.content_frame, mAddContactView);
        }
    }

    public void showResolveContactUi(Contact login, ArrayList<Contact> contactsToResolve) {
        // The resolve screen gets the login contact and the remaining contacts, and its presenter
        // needs only the properties and the image loader.
        mResolveContactView = ResolveContactFragment.newInstance(login, contactsToResolve);
        mResolveContactPresenter = new ResolveContactPresenter(mAppProperties, mImageLoader);
        mResolveContactPresenter.attachView(mResolveContactView);
        replaceFragment(R.id.content_frame, mResolveContactView);
    }

    public void showHomeUi() {
        Logger.d("Return to Home UI");
        beginTransaction(HomeActivity.class)
                .setAnimation(true)
                .setClearTask(true)
                .setFinish(true)
                .setImmediately(true)
                .commit();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the helper that holds the camera and storage requests from
        // onCreate.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches reach the add-contact fragment's keyboard helper only while that fragment is
        // attached and its helper exists. The event is always passed on to super, so normal
        // dispatch is unchanged.
        if (mAddContactView instanceof AddContactFragment) {
            if (mAddContactView.isAdded()) {
                AutoHideKeyboardHelper helper =
                        ((AddContactFragment) mAddContactView).getAutoHideKeyboardHelper();
                if (helper != null) {
                    helper.onActivityDispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
