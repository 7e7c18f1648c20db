/*
 * Drives the contact list screen: it loads contacts, keeps the local database in step with them,
 * and sends the view to the right add, edit or detail screen. A load asks the backend service
 * first. If that fails, it queries the robot over an available connection, or else it reads the
 * stored contacts. Contact lists pushed through the event bus are shown and written to the
 * database in the same way. Edits and additions made elsewhere are saved as pending runnables and
 * are applied to the view on the next loadContacts call. View calls are mostly guarded by
 * isViewAttached, and results are handled on the Android main thread.
 */
package com.braririo.android.kiwigarden.contact.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.database.Condition;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.ContactListPresenterEvent;
import com.braririo.android.kiwigarden.utils.ContactUtils;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.user.UsersResponse;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the contact list screen.
 */
public class ContactListPresenter extends ContactListContract.Presenter {
    /**
     * Sent as the "sender" parameter of the robot contact query.
     */
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.contact.list.ContactListPresenter";
    private ImageLoader mImageLoader;
    private AppProperties mAppProperties;
    private RxDataStore mDataStore;
    private ConnectionManager mConnectionManager;
    /**
     * Read once in the constructor and parsed as a Long on each backend load.
     */
    private final String mMiboId;
    private MiboServiceClient mMiboServiceClient;

    /**
     * Set only when a backend load succeeds, so checkContactAddable stays silent until one has
     * succeeded.
     */
    private List<Contact> mNewestContacts;
    /**
     * Pending view update saved by updateContactAsync and run once by the next loadContacts; a
     * later call replaces one that has not yet run.
     */
    private Runnable mUpdateContactRunnable;
    /**
     * Pending insertion saved by loadNewlyAddedContactAsync, with the same run-once, last-one-wins
     * rule as mUpdateContactRunnable.
     */
    private Runnable mLoadNewContactRunnable;

    private final String mAccessToken;
    /**
     * Makes the first loadContacts call hit the backend even when it is not manual.
     */
    private boolean mFirstLoad = true;
    /**
     * Cached at construction, whereas isMeAdmin, loadFromDatabase and showContactDetailUi read the
     * USER property again on each call.
     */
    private Contact mSelfContact;
    private Gson mGson;

    public ContactListPresenter(ImageLoader imageLoader, AppProperties appProperties, RxDataStore rxDataStore,
                                ConnectionManager connectionManager, MiboServiceClient miboServiceClient) {

        mImageLoader = imageLoader;
        mAppProperties = appProperties;
        mDataStore = rxDataStore;
        mConnectionManager = connectionManager;
        mMiboServiceClient = miboServiceClient;

        mGson = new Gson();
        // The token, the robot id and the user are read once here, so later changes to these
        // properties are not seen through these fields.
        mAccessToken = appProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        mMiboId = appProperties.getProperty(PropertyKey.MIBO_ID);

        mSelfContact = appProperties.getProperty(PropertyKey.USER);
    }

    @Override
    public void addNewContact() {
        // Adding a contact needs a live connection; without one the request is dropped with only a
        // warning.
        if (AutoConnectHelper.getInstance().getAvailableConnection() == null) {
            Logger.w("No available connections, ignore adding new contact");

            return;
        }

        mView.showAddContactUi(null);
    }

    @Override
    public void loadContacts(boolean isManual) {
        Logger.v("Start loading contacts");

        // Only a manual refresh or the first call reloads from the backend; other calls only flush
        // the pending runnables below.
        if (isManual || mFirstLoad) {
            mFirstLoad = false;

            loadFromBackend();
        }

        // Each pending runnable is cleared after it runs, so the same update is never applied
        // twice. Both run right after the backend request is started, not after its result.
        if (mUpdateContactRunnable != null) {
            mUpdateContactRunnable.run();
            mUpdateContactRunnable = null;
        }
        if (mLoadNewContactRunnable != null) {
            mLoadNewContactRunnable.run();
            mLoadNewContactRunnable = null;
        }
    }

    /**
     * Shows the backend's user list and stores it. Errors fall through robot, then database, as
     * the chain in the error consumer shows.
     */
    private void loadFromBackend() {
        if (isViewAttached()) {
            mView.showLoading();
        }

        // Long.valueOf is evaluated before the stream is built, so a non-numeric robot id throws
        // here instead of reaching the error consumer. The 100-second timeout turns a stalled call
        // into an error that takes the fallback path.
        mMiboServiceClient.getMiboUsersRx(mAccessToken, Long.valueOf(mMiboId))
                .subscribeOn(Schedulers.io())
                .timeout(100L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<UsersResponse, List<Contact>>() {
                    @Override
                    public List<Contact> apply(UsersResponse response) throws Exception {
                        return ContactUtils.userListToContactList(response.getUsers());
                    }
                })
                .concatMap(new Function<List<Contact>, ObservableSource<List<Contact>>>() {
                    @Override
                    public ObservableSource<List<Contact>> apply(List<Contact> contactList) throws Exception {
                        return updateToDatabase(contactList);
                    }
                })
                .subscribe(new Consumer<List<Contact>>() {
                    @Override
                    public void accept(List<Contact> contacts) throws Exception {
                        // Cached before the view check, so the list counts as loaded even if the
                        // view detached in the meantime.
                        mNewestContacts = contacts;
                        if (isViewAttached()) {
                            mView.showContacts(contacts, mSelfContact);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Failed to load contacts", throwable);

                        if (isViewAttached()) {
                            // Loading is hidden here because the completion action does not run
                            // after an error.
                            mView.hideLoading();
                            mView.showLoadingFail(throwable.getMessage());
                        }
                        // Without the backend the robot's list is asked for, else the stored one is shown.
                        Connection connection = AutoConnectHelper.getInstance().getAvailableConnection();
                        if (connection != null) {
                            loadFromRobot(connection);
                        } else if (isViewAttached()) {
                            loadFromDatabase();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Asks the robot's home service for its contacts. The Double items this stream emits are
     * ignored and completion does nothing, so only a failure changes the screen, by falling back
     * to the database.
     */
    private void loadFromRobot(Connection topConnection) {
        mView.showLoading();

        mConnectionManager
                .sendOver(topConnection)
                .withTarget("com.braririo.service.home.HomeService")
                .withParam("task", "QUERY_CONTACT")
                .withParam("sender", CLASS_NAME)
                .startRx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            mView.hideLoading();
                        }
                    }
                })
                .subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double aDouble) throws Exception {
                        // Do nothing
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Failed to query contacts from robot", throwable);
                        // A failed query falls back to the stored contacts
                        if (isViewAttached()) {
                            loadFromDatabase();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Ignore completion
                    }
                });
    }

    /**
     * Shows every stored contact with the current user appended. A load error is only logged, and
     * the indicator is cleared by doOnTerminate.
     */
    private void loadFromDatabase() {
        mView.showLoading();

        mDataStore.where(Contact.class)
                .findAll(new Condition.Builder() {
                    @Override
                    public Condition setup(Condition condition) {
                        // Returning the condition unchanged adds no filter, so findAll matches all
                        // stored contacts.
                        return condition;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            mView.hideLoading();
                        }
                    }
                })
                .subscribe(new Consumer<List<Contact>>() {
                    @Override
                    public void accept(List<Contact> contactList) throws Exception {
                        if (isViewAttached()) {
                            // Append me
                            contactList.add(mAppProperties.getProperty(PropertyKey.USER));

                            Logger.v("Contact list size: " + contactList.size());
                            mView.showContacts(contactList, mSelfContact);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Failed to load contact from database", throwable);
                    }
                });
    }

    @Override
    public void onSelectContact(final int position, int type, final String id) {
        Logger.v("Start loading contact: position=" + position + ", type=" + type + ", id=" + id);

        if (type == 0) {
            mView.showRobotInfoUi();
        } else {
            // Load from database
            mDataStore.where(Contact.class)
                    .findFirst(new Condition.Builder() {
                        @Override
                        public Condition setup(Condition condition) {
                            return condition
                                    .equalTo("id", id);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (isViewAttached()) {
                                mView.showLoading();
                            }
                        }
                    })
                    .doOnTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (isViewAttached()) {
                                mView.hideLoading();
                            }
                        }
                    })
                    .subscribe(new Consumer<Contact>() {
                        @Override
                        public void accept(Contact contact) throws Exception {
                            Logger.v("Ready to show " + contact.toString());

                            if (isViewAttached()) {
                                // The position is passed through unchanged so the view can tell
                                // which row it is.
                                showContactDetailUi(position, contact);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.e("Failed to load contact with id=" + id, throwable);
                        }
                    });
        }
    }

    /**
     * Picks the screen from two flags. An admin user gets the admin editor for another admin and
     * the family editor for anyone else. A non-admin gets the family editor only for their own
     * entry, matched by id, and the read-only detail for anyone else. For example, a non-admin
     * with id "a" tapping contact "b" gets showFamilyDetail.
     */
    private void showContactDetailUi(int position, Contact contact) {
        Contact me = mAppProperties.getProperty(PropertyKey.USER);

        if (me.isAdmin()) {
            // In case of admin home
            if (contact.isAdmin()) {
                mView.showEditAdminUi(position, contact);
            } else {
                mView.showEditFamilyUi(position, contact);
            }
        } else {
            // In case of family home
            if (TextUtils.equals(me.getId(), contact.getId())) {
                mView.showEditFamilyUi(position, contact);
            } else {
                mView.showFamilyDetail(position, contact);
            }
        }
    }

    @Override
    public void updateContactAsync(final int position, final Contact contact) {
        // Only captures the position and contact; the view is not touched until loadContacts runs
        // the runnable.
        mUpdateContactRunnable = new Runnable() {
            @Override
            public void run() {
                mView.updateContact(position, contact);
            }
        };
    }

    @Override
    public void loadNewlyAddedContactAsync(final Contact contact) {
        // Deferred like updateContactAsync. The contact is handed to the view only on the next
        // loadContacts call.
        mLoadNewContactRunnable = new Runnable() {
            @Override
            public void run() {
                mView.showContactsWithNewlyAddedContact(contact);
            }
        };
    }

    @Override
    public boolean isMeAdmin() {
        // Read from the properties on every call, so it reflects the currently stored user, not
        // mSelfContact.
        return mAppProperties.getProperty(PropertyKey.USER).isAdmin();
    }

    /**
     * Takes a contact list pushed as a JSON array string under "contact_list", shows it and stores
     * it. A JSONException stops the whole update, so neither the view nor the database gets a
     * partial list.
     */
    @Subscribe
    public void onEvent(ContactListPresenterEvent event) {
        String contactArrayJson = event.getMessage().getStringParam("contact_list");
        Logger.v("Update the contact list");

        final List<Contact> contacts = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(contactArrayJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                Contact contact = new Contact();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // The opt getters fill in defaults for missing keys: an empty string for text, 0
                // for numbers and false for isAdmin.
                contact.setId(jsonObject.optString("id"));
                contact.setFaceId(jsonObject.optLong("faceId"));
                contact.setName(jsonObject.optString("name"));
                contact.setNickName(jsonObject.optString("nickName"));
                contact.setBirthday(jsonObject.optString("birthday"));
                contact.setAdmin(jsonObject.optBoolean("isAdmin"));
                contact.setAvatarPath(jsonObject.optString("avatarPath"));
                contact.setPhoneWifiMac(jsonObject.optString("phoneWifiMac"));
                // Recognition is derived from the face id alone. For example, faceId 42 gives
                // recognized true, while a missing faceId reads as 0 and gives false.
                contact.setRecognized(jsonObject.optLong("faceId") > 0L);
                contact.setProviderInfos(jsonObject.optString("providerInfos"));
                contacts.add(contact);
            }
        } catch (JSONException e) {
            Logger.e("Failed to parse contacts", e);

            return;
        }

        if (isViewAttached()) {
            // The event handler may run off the main thread, so showing the list is posted to the
            // main-thread scheduler.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mView.showContacts(contacts, mSelfContact);
                }
            });
        }

        // The write runs in the background, and its emitted list is ignored. A write that takes
        // longer than 10 seconds is logged as a failure.
        updateToDatabase(contacts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(10L, TimeUnit.SECONDS)
                .subscribe(new Consumer<List<Contact>>() {
                    @Override
                    public void accept(List<Contact> contacts) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Failed to add contacts", throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.v("Finished adding contacts");
                    }
                });
    }

    /**
     * Returns the data store's observable for saving the contacts as is. Callers choose the
     * schedulers and subscribe, and loadFromBackend passes its emission on to the view.
     */
    private Observable<List<Contact>> updateToDatabase(List<Contact> contacts) {
        return mDataStore.where(Contact.class)
                .addAll(contacts);
    }


    @Override
    public void loadAvatar(String url, final LoadAvatarCallback callback) {
        // Each of the loader's three outcomes goes to the matching callback method. With a null
        // callback the image still loads, but the results are dropped.
        mImageLoader.startLoading(url, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onFileReady(File file) {
                if (callback != null) {
                    // A file result is passed on as its absolute path, not as the File object.
                    callback.onLoad(file.getAbsolutePath());
                }
            }

            @Override
            public void onDrawableReady(Drawable drawable) {
                if (callback != null) {
                    callback.onReady(drawable);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (callback != null) {
                    callback.onFail(throwable);
                }
            }
        });
    }

    @Override
    public String getAccessToken() {
        // The token was read once in the constructor, so this returns the value stored at that
        // time.
        return mAccessToken;
    }

    @Override
    public void checkContactAddable() {
        // The add screen opens only after one backend load has succeeded. Without one, the call
        // does nothing.
        if (mNewestContacts != null) {
            mView.showAddContactUi();
        }
    }
}
