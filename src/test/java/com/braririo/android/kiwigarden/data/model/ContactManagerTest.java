/*
 * Follows a user who joins the backend after ContactManager has loaded. Once the push broadcast
 * arrives, the new user must reach both the RealmDataStore contact table and the manager's own
 * lookup. The family is started with true and begins with two users; tearDown destroys the manager
 * singleton and stops the family.
 */
package com.braririo.android.kiwigarden.data.model;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.contact.StandInFamily;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class ContactManagerTest {
    private StandInFamily mFamily;

    @After
    public void tearDown() {
        ContactManager.destroy();
        mFamily.stop();
    }

    /**
     * Reads every stored Contact and matches the nickname exactly; await calls it on each poll.
     */
    private static boolean isStored(String nickName) {
        for (Contact contact : new RealmDataStore().where(Contact.class).findAll(condition -> condition).blockingFirst()) {
            if (nickName.equals(contact.getNickName())) return true;
        }
        return false;
    }

    @Test
    public void aUserJoinedPushBringsTheNewUserIntoTheDatabase() throws Exception {
        mFamily = StandInFamily.start(true);
        ContactManager manager = ContactManager.getInstance(StandInFamily.app());
        // Waiting for the first two users ensures the initial load is finished before the new user
        // is added.
        StandInFamily.await(() -> manager.getContactList().size() == 2);

        Contact aunt = mFamily.add("Ann", "Aunt", false);
        LocalBroadcastManager.getInstance(StandInFamily.app()).sendBroadcast(
                new Intent("com.braririo.android.kiwigarden.action.push_event").putExtra("eventCode", 5001));

        StandInFamily.await(() -> isStored("Aunt"));
        // Both the stored table and the manager's lookup by the new id must show the nickname.
        StandInFamily.await(() -> manager.getContact(aunt.getId()).getNickName().equals("Aunt"));
    }
}
