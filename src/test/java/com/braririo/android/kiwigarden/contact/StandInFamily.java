package com.braririo.android.kiwigarden.contact;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.ContactManager;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.utils.ContactUtils;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.stubs.backend.BackendServer;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * A robot on the stand-in backend with an admin and one family member, and the app signed in as
 * one of them, as setup leaves it.
 */
public final class StandInFamily {
    public static final String MIBO_ID = "7";
    public final BackendServer server;
    public final String token;
    public final Contact admin;
    public final Contact family;

    private StandInFamily(BackendServer server, boolean signInAsAdmin) throws Exception {
        this.server = server;
        token = server.issueToken("nuwa", "1");
        admin = add("Dad", "Daddy", true);
        family = add("Amy", "Kid", false);
        NuwaOAuthAuthorize authorization = new NuwaOAuthAuthorize();
        authorization.setAccess_token(token);
        AppProperties properties = app().getAppProperties();
        properties.setProperty(PropertyKey.AUTHORIZATION, authorization);
        properties.setProperty(PropertyKey.MIBO_ID, MIBO_ID);
        properties.setProperty(PropertyKey.USER, signInAsAdmin ? admin : family);
        properties.setProperty(PropertyKey.ROBOT, new Robot());
    }

    public static StandInFamily start(boolean signInAsAdmin) throws Exception {
        // a fresh phone: no contacts stored, nor a contact manager left, by an earlier test
        ContactManager.destroy();
        new RealmDataStore().where(Contact.class).deleteAll(condition -> condition).blockingFirst();
        return new StandInFamily(BackendServer.start(0), signInAsAdmin);
    }

    public static KGApplication app() {
        return (KGApplication) RuntimeEnvironment.getApplication();
    }

    /** Adds a user to the stand-in, as another phone of the family would. */
    public Contact add(String name, String nickName, boolean isAdmin) {
        Contact contact = new Contact("", nickName, "");
        contact.setName(name);
        contact.setBirthday("1980-1-1");
        contact.setAdmin(isAdmin);
        User user = ContactUtils.contactToUser(contact, Long.parseLong(MIBO_ID));
        user.setUserId(null);
        contact.setId(client().addMiboUserRx(token, Long.parseLong(MIBO_ID), user).blockingFirst().getUserId());
        return contact;
    }

    public MiboServiceClient client() {
        return app().getMiboServiceClient();
    }

    /** The users the stand-in holds now, read through the app's REST client. */
    public List<User> users() {
        return client().getMiboUsersRx(token, Long.parseLong(MIBO_ID)).blockingFirst().getUsers();
    }

    /** Runs the main looper until condition holds, while the app's io threads work. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    public void stop() {
        server.stop();
    }
}
