/*
 * Keeps an in-memory map of contacts keyed by user id, first seeded from the local data store and
 * then replaced by the backend's user list for the stored MIBO_ID. putContact is the single merge
 * point: database loads, backend responses and search events all pass through it. When anything
 * changed, it writes the whole map back to the store and notifies registered listeners. Family
 * add, remove and update push broadcasts trigger a new backend load, and a 403 reply with status
 * code 50303 logs out and returns to the intro screen. The singleton is built by getInstance, and
 * destroy unregisters both receivers.
 */
package com.braririo.android.kiwigarden.data.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.PushConstants;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.database.Condition;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.push.PushMessage;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.SearchPresenterEvent;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.utils.ContactUtils;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.user.SingleUserResponse;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.miboserviceclient.model.user.UsersResponse;
import com.braririo.lib.miboserviceclient.util.ErrorParser;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Contact Manager
 */

public class ContactManager {
    /**
     * Volatile so that a thread seeing a non-null reference in getInstance also sees a fully
     * constructed manager.
     */
    private static volatile ContactManager mContactManager;
    private static String TAG = "ContactManager";
    private final AppProperties mAppProperties;
    /**
     * Registered in the constructor and unregistered in release, so it lives exactly as long as
     * the singleton.
     */
    final PushEventReceiver mPushEventReceiver = new PushEventReceiver();
    /**
     * A plain list with no locking; listeners are called in registration order.
     */
    private final List<OnContactChangedListener> mListeners = new ArrayList<>();
    /**
     * Entries change only through putContact, which can replace the whole content, and getContact,
     * which adds placeholders.
     */
    private Map<String, Contact> mContacts = new HashMap<>();
    private Context mContext;
    private MiboServiceClient mMiboServiceClient;
    private final ConnectionManager mConnectionManager;

    /**
     * Used by initContacts for the initial read and by updateToDatabase for every write.
     */
    private RxDataStore mDataStore;

    /**
     * Listeners for push broadcasts and EventBus are registered before the database load starts.
     * The backend load follows it, so the backend's list, not the older stored one, defines the
     * whole map (putContact drops ids missing from its list).
     */
    private ContactManager(Context context) {
        mContext = context;
        // The application context must be a KGApplication, or this cast throws and no instance is
        // created.
        mAppProperties = ((KGApplication) mContext.getApplicationContext()).getAppProperties();
        mConnectionManager = ((KGApplication) mContext.getApplicationContext()).getConnectionManager();
        mMiboServiceClient = ((KGApplication) mContext.getApplicationContext()).getMiboServiceClient();

        IntentFilter filter = new IntentFilter("com.braririo.android.kiwigarden.action.push_event");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mPushEventReceiver, filter);
        EventBus.getDefault().register(this);

        // Must be assigned before initContacts, which reads from it immediately.
        mDataStore = new RealmDataStore();

        initContacts();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static ContactManager getInstance(Context context) {
        if (mContactManager == null) {
            synchronized (ContactManager.class) {
                if (mContactManager == null) {
                    mContactManager = new ContactManager(context);
                }
            }
        }
        return mContactManager;
    }

    /**
     * After this, the next getInstance builds a new manager, which reloads from the database and
     * the backend.
     */
    public static void destroy() {
        if (mContactManager != null) {
            mContactManager.release();
        }
        mContactManager = null;
    }

    private void release() {
        Log.d(TAG, "release: ");
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPushEventReceiver);
        EventBus.getDefault().unregister(this);
        // Also releases the connection manager owned by the application, not just this object's
        // resources.
        mConnectionManager.release();
    }

    /**
     * The condition builder returns the condition unchanged, so every stored Contact is read.
     * Results arrive on the main thread. The backend load runs in both the success and the error
     * branch, so a failed database read still fetches from the backend.
     */
    private void initContacts() {
        mDataStore.where(Contact.class)
                .findAll(new Condition.Builder() {
                    @Override
                    public Condition setup(Condition condition) {
                        return condition;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Contact>>() {
                    @Override
                    public void accept(List<Contact> contact) throws Exception {
                        putContact(contact);
                        updateFromBackend();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Failed to load contact from database", throwable);
                        updateFromBackend();
                    }
                });
    }

    /**
     * Never returns null. An unknown id gets an empty Contact holding only that id, and it is put
     * into the map without notifying listeners or writing to the store. The next putContact whose
     * list lacks that id removes it again.
     */
    public Contact getContact(String userId) {
        Contact contact = mContacts.get(userId);
        if (contact == null) {
            contact = new Contact();
            contact.setId(userId);
            mContacts.put(userId, contact);
        }
        return contact;
    }

    /**
     * Makes the map equal to contactList. Change detection compares toString output, so it only
     * sees fields that Contact.toString prints. Example: map {1, 2} merged with [2', 3], where 2'
     * prints differently, replaces 2, adds 3 and removes 1. An empty list clears the whole map and
     * still counts as a change.
     */
    private void putContact(List<Contact> contactList) {
        boolean isChanged = false;
        for (Contact contact : contactList) {
            Contact old = mContacts.get(contact.getId());
            if (old == null) {
                Logger.d("add Contact=" + contact);
                mContacts.put(contact.getId(), contact);
                isChanged = true;
            } else if (!TextUtils.equals(contact.toString(), old.toString())) {
                Logger.d("update Contact=" + contact);
                mContacts.put(contact.getId(), contact);
                isChanged = true;
            }
        }

        // Removal goes through the iterator so that deleting entries during the scan does not
        // throw ConcurrentModificationException.
        Iterator<Map.Entry<String, Contact>> iterator = mContacts.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Contact> entry = iterator.next();
            Contact contact = entry.getValue();
            boolean isExistedInNewContactList = false;
            for (Contact newContact : contactList) {
                if (TextUtils.equals(newContact.getId(), contact.getId())) {
                    isExistedInNewContactList = true;
                    break;
                }
            }
            if (!isExistedInNewContactList) {
                Logger.d("remove Contact=" + contact);
                iterator.remove();
                isChanged = true;
            }
        }

        // The store write is not awaited. Listeners are notified right after it is subscribed, so
        // they may see the new list before it is persisted.
        if (isChanged) {
            updateToDatabase(new ArrayList<>(mContacts.values()))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<List<Contact>>() {
                        @Override
                        public void accept(List<Contact> contacts) throws Exception {
                            Logger.v("Stored " + contacts.size() + " contacts");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.e("Failed to store contacts", throwable);
                        }
                    });
            notifyContactListChanged();
        } else {
            Logger.d("Contact not changed");
        }
    }

    /**
     * Returns a fresh copy, so callers can modify it freely; its order follows the HashMap and is
     * unspecified.
     */
    public List<Contact> getContactList() {
        return new ArrayList<>(mContacts.values());
    }

    /**
     * Returns without any request when there is no authorization, or when the access token or
     * MIBO_ID is empty. Long.valueOf runs before the Rx chain starts, so a non-numeric MIBO_ID
     * throws straight to the caller.
     */
    public void updateFromBackend() {

        NuwaOAuthAuthorize authorization = mAppProperties.getProperty(PropertyKey.AUTHORIZATION);
        if (authorization != null) {
            String accessToken = authorization != null ? authorization.getAccess_token() : "";
            String miboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
            Contact contact = mAppProperties.getProperty(PropertyKey.USER);
            String nickname = contact != null ? contact.getNickName() : "";

            if (accessToken == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(miboId)) {
                return;
            }

            // The 10-second timeout covers the wait for the response. On expiry, a
            // TimeoutException goes to the error consumer below.
            mMiboServiceClient.getMiboUsersRx(accessToken, Long.valueOf(miboId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(10, TimeUnit.SECONDS)
                    .map(new Function<UsersResponse, List<Contact>>() {
                        @Override
                        public List<Contact> apply(UsersResponse usersResponse) throws Exception {
                            return ContactUtils.userListToContactList(usersResponse.getUsers());
                        }
                    })
                    .subscribe(new Consumer<List<Contact>>() {
                        @Override
                        public void accept(List<Contact> contactList) throws Exception {
                            // The backend list replaces the whole map, so contacts missing from
                            // the response are dropped.
                            putContact(contactList);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "Failed to load contacts: ", throwable);
                            // No error path retries. Only a 403 whose parsed status code equals
                            // 50303 leads to logout; every other failure is only logged.
                            if (throwable instanceof HttpException) {
                                HttpException responseBody = (HttpException) throwable;
                                String message = responseBody.response().message();
                                int errorCode = responseBody.response().code();
                                if (errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
                                    String statusErrorCode = ErrorParser.parse(throwable).getStatus().getCode();
                                    Log.d(TAG, "HttpException response error code = " + errorCode + ", statusErrorCode = " + statusErrorCode);
                                    if ("50303".equals(statusErrorCode)) {
                                        unbindDo();
                                    }
                                } else if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    Log.d(TAG, "error code: " + errorCode);
                                }

                            } else if (throwable instanceof SSLHandshakeException) {
                                Log.d(TAG, "SSLHandshakeException: ");
                            } else if (throwable instanceof TimeoutException) {
                                Log.d(TAG, "TimeoutException: ");
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            Logger.d("The latest action success");
                        }
                    });
        }
    }

    /**
     * Unlike updateFromBackend, nothing is checked first. A missing authorization throws
     * NullPointerException, and a non-numeric id throws NumberFormatException before any request.
     * The local map and the store are not touched, and the result is only logged.
     */
    public void updateToBackend(final Contact contact) {
        final String access_token = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        final String miboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
        User newUser = ContactUtils.contactToUser(contact, Long.valueOf(miboId));

        mMiboServiceClient.updateMiboUserRx(access_token, Long.valueOf(miboId), Long.valueOf(contact.getId()), newUser)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<SingleUserResponse>() {
                    @Override
                    public void accept(SingleUserResponse singleUserResponse) throws Exception {
                        Logger.v("Update contact successfully");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Failed to update Exception: " + throwable);

                    }
                });
    }

    /**
     * EventBus calls this on the posting thread. The parsed list becomes the entire map, so an
     * empty or unparsable contacts parameter removes every contact.
     */
    @Subscribe
    public void onEvent(SearchPresenterEvent event) {
        Log.d(TAG, "SearchPresenterEvent Content: " + event.getMessage().getContent());
        putContact(toContacts(event.getMessage().getStringParam("contacts")));
        Log.d(TAG, "onEvent: ");

    }


    /**
     * Missing extras fall back to the current time and to the unknown type and no-event codes,
     * which lead to no reload.
     */
    class PushEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                long timestamp = intent.getLongExtra("timestamp", System.currentTimeMillis());
                int typeCode = intent.getIntExtra("typeCode", PushConstants.PUSH_TYPE_UNKNOWN);
                int eventCode = intent.getIntExtra("eventCode", PushConstants.PUSH_EVENT_NOTHING);
                String extra = intent.getStringExtra("extra");
                Logger.v("timestamp: " + timestamp + ", typeCode: " + typeCode + ", eventCode: " + eventCode + ", extra: " + extra);
                // user list events trigger a reload from the backend
                switch (eventCode) {
                    case PushConstants.PUSH_EVENT_ADD_FAMILY:
                    case PushConstants.PUSH_EVENT_REMOVE_FAMILY:
                    case PushConstants.PUSH_EVENT_UPDATE_FAMILY:
                        updateFromBackend();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.e("Unexpected exception occurred!", e);
            }

        }
    }

    /**
     * Only logs; push messages change no contact state here.
     */
    @Subscribe
    public void onEvent(PushMessage event) {
        Logger.d("PushMessage");
    }


    /**
     * Called on every change through notifyContactListChanged, so it logs every entry each time.
     */
    public void dump() {
        Logger.d("--------------------------------------------");
        for (Map.Entry<String, Contact> entry : mContacts.entrySet()) {
            Logger.d("Key=" + entry.getKey() + ",Contact=" + entry.getValue());
        }
        Logger.d("--------------------------------------------");
    }

    /**
     * Skips entries whose id is missing, empty or "0". A contact counts as recognized only when
     * faceId is above 0. On a JSONException, the contacts parsed so far are still returned.
     * Example: [{"id":"7","faceId":3},{"id":"0"}] yields one contact with id 7 and recognized
     * true; its other string fields are empty.
     */
    private ArrayList<Contact> toContacts(String contacts) {
        ArrayList<Contact> contactList = new ArrayList<>();
        if (TextUtils.isEmpty(contacts)) {
            return contactList;
        }
        try {
            JSONArray jsonArray = new JSONArray(contacts);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String userId = obj.optString("id", "0");
                if (userId == null || userId.isEmpty() || userId.equals("0"))
                    continue;
                Contact contact = new Contact();
                contact.setId(obj.optString("id", "0"));
                contact.setFaceId(obj.optLong("faceId"));
                contact.setAdmin(obj.optBoolean("isAdmin"));
                contact.setNickName(obj.optString("nickName", ""));
                contact.setName(obj.optString("name", ""));
                contact.setAvatarPath(obj.optString("avatarPath", ""));
                contact.setRecognized(obj.optLong("faceId") > 0);
                contact.setBirthday(obj.optString("birthday", ""));
                contact.setPhoneWifiMac(obj.optString("phoneWifiMac", ""));
                contactList.add(contact);
                Logger.v("Added unresolved contact: " + contact.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactList;
    }

    /**
     * Returns a cold observable, so nothing is written until putContact subscribes to it.
     */
    private Observable<List<Contact>> updateToDatabase(List<Contact> contacts) {
        return mDataStore
                .where(Contact.class)
                .addAll(contacts);
    }

    /**
     * Each listener gets its own copy of the values, so changes made by one listener reach neither
     * the map nor the others.
     */
    private void notifyContactListChanged() {
        dump();
        for (OnContactChangedListener listener : mListeners) {
            listener.onContactListChanged(new ArrayList<>(mContacts.values()));
        }
    }

    public interface OnContactChangedListener {
        void onContactListChanged(List<Contact> users);

        void onUserDataChanged(Contact user);
    }

    /**
     * Duplicates are not filtered. A listener added twice is notified twice, and each unregister
     * removes only one occurrence.
     */
    public void registerListener(OnContactChangedListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(OnContactChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * When logout succeeds, starts IntroActivity in a new task that clears the old one. The
     * new-task flag is needed because mContext may not be an Activity. A failed logout is only
     * logged and leaves the current screen open.
     */
    private void unbindDo() {
        AppLogicFunction.getInstance(mContext).logout(new Action() {
            @Override
            public void run() throws Exception {
                // back to intro page
                Log.d(TAG, "Return to introduction");
                Intent i = new Intent();
                i.setClass(mContext, IntroActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("direct_login", false);
                mContext.startActivity(i);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable globalError) throws Exception {
                Log.d(TAG, "Error occurred during logging out", globalError);
            }
        });
    }

    public void updateContact(Contact contact) {

    }
}
