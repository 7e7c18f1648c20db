/*
 * Checks ContactListActivity against the users a StandInFamily serves: its rows, a reload after a
 * push broadcast, and whether the add button shows. The public static helpers recycler and
 * nickNames are also used by EditContactActivityTest to read the same grid. Each test starts its
 * own family, and tearDown destroys ContactManager and stops the family.
 */
package com.braririo.android.kiwigarden.contact.list;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.contact.StandInFamily;
import com.braririo.android.kiwigarden.data.model.ContactManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class ContactListActivityTest {
    private StandInFamily mFamily;

    @After
    public void tearDown() {
        ContactManager.destroy();
        mFamily.stop();
    }

    public static RecyclerView recycler(ContactListActivity activity) {
        return activity.findViewById(R.id.contact_list_recycler);
    }

    /** The texts of the grid: the robot first, then the contacts' nicknames. */
    public static List<String> nickNames(ContactListActivity activity) {
        RecyclerView recycler = recycler(activity);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 10000);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < recycler.getAdapter().getItemCount(); i++) {
            View item = recycler.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) item.findViewById(R.id.contact_info_nickname)).getText().toString());
        }
        return names;
    }

    @Test
    public void theGridShowsTheRobotAndTheUsersOfTheBackend() throws Exception {
        mFamily = StandInFamily.start(true);
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();

        // Three items are the robot and two users; the test waits for the backend load before
        // reading the texts.
        StandInFamily.await(() -> recycler(activity).getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Daddy", "Kid"), nickNames(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contact_list_add_btn).getVisibility());
    }

    @Test
    public void aUserJoinedPushReloadsTheGrid() throws Exception {
        mFamily = StandInFamily.start(true);
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        StandInFamily.await(() -> nickNames(activity).size() == 2);

        // The new user is added on the backend side only; the grid learns of it through the
        // broadcast below.
        mFamily.add("Liz", "Granny", false);
        // The broadcast goes through LocalBroadcastManager with the push_event action and event
        // code 5001.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.braririo.android.kiwigarden.action.push_event").putExtra("eventCode", 5001));

        StandInFamily.await(() -> nickNames(activity).contains("Granny"));
    }

    @Test
    public void aFamilyMemberHasNoAddButton() throws Exception {
        // With start(false), the add button is already gone after setup, with no wait needed.
        mFamily = StandInFamily.start(false);
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.contact_list_add_btn).getVisibility());
    }
}
