/*
 * Handles the contact side of resolution. It builds a Contact from the stored user profile and
 * sends a chosen nickname to the home service. syncContact only sends the request and ignores its
 * result. User data is stored only when an UnresolvedContactPresenterEvent reaches onEvent, which
 * parses the user JSON, saves it under USER and records an admin id the first time.
 */
package com.braririo.android.kiwigarden.contact.resolve;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.contact.ContactContract;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.UnresolvedContactPresenterEvent;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaData;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;

public class UnresolvedContactPresenter extends ContactContract.UnresolvePresenter {
    private static final String TAG = "UnresolvedPresenter";
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.contact.resolve.UnresolvedContactPresenter";

    private AppProperties mAppProperties;
    private ConnectionManager mConnectionManager;

    public UnresolvedContactPresenter(AppProperties appProperties, ConnectionManager connectionManager) {
        mAppProperties = appProperties;
        mConnectionManager = connectionManager;
    }

    @Override
    public Contact createNewContact() {
        // Reads id, nickname and avatar from the USER_PROFILE property; nothing is stored, and the
        // Contact is only returned.
        NuwaData userProfile = mAppProperties.getProperty(PropertyKey.USER_PROFILE).getData();
        String id = userProfile.getUserId();
        String nickName = userProfile.getNickName();
        String avatar = userProfile.getAvatar();
        Logger.v("Create a new contact with id=" + id + " and nickName=" + nickName);
        return new Contact(id, nickName, avatar);
    }

    @Override
    public void syncContact(String nickName) {
        Logger.v("Synchronizing contact for " + nickName);
        Connection availableConnection = AutoConnectHelper.getInstance().getAvailableConnection();
        // Without a connection the call logs and returns, so the nickname is dropped with no retry
        // and no callback to the view.
        if (availableConnection == null) {
            Logger.w("No available connection");
            return;
        }
        // The request goes to HomeService with task UPDATE_CONTACT_INFO and the nickname as
        // resolved_nickname. Work runs on the io scheduler and callbacks on the main thread.
        // Success does nothing here, and errors are only logged.
        mConnectionManager.sendOver(availableConnection)
                .withTarget("com.braririo.service.home.HomeService")
                .withParam("task", "UPDATE_CONTACT_INFO")
                .withParam("resolved_nickname", nickName)
                .startRx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { }, throwable -> Logger.w("Failed to sync contact: " + throwable));
    }

    private void saveUser(Contact user) {
        Logger.v("Save user: " + user.getNickName());
        mAppProperties.setProperty(PropertyKey.USER, user);
    }

    /**
     * EventBus calls this for each posted UnresolvedContactPresenterEvent while this presenter is
     * registered.
     */
    @Subscribe
    public void onEvent(UnresolvedContactPresenterEvent event) {
        Logger.d("On UnresolvedContactPresenterEvent");
        // The message's user parameter is expected to be JSON that Gson can map onto Contact.
        String jsonString = event.getMessage().getStringParam("user");
        Contact user = new Gson().fromJson(jsonString, Contact.class);
        saveUser(user);
        // ADMIN_ID is written only when absent, so the first user saved this way becomes admin and
        // later events never replace it.
        if (mAppProperties.getProperty(PropertyKey.ADMIN_ID) == null)
            mAppProperties.setProperty(PropertyKey.ADMIN_ID, user.getId());
    }
}
