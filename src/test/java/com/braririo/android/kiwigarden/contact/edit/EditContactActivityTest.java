/*
 * Exercises EditContactActivity, reached either from the contact grid or built directly from an
 * intent that carries task, position and the contact as JSON. One test follows a nickname change
 * to the backend users and back into the grid through the activity result. Others check that a
 * cancelled camera leaves every avatar empty, and that avatars on another host are fetched with no
 * query, so no token rides in the URL. The last confirms a delete and expects the screen to finish
 * with the user gone. setUp starts a StandInFamily with true for every test, and tearDown destroys
 * the ContactManager singleton and stops the family.
 */
package com.braririo.android.kiwigarden.contact.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.contact.StandInFamily;
import com.braririo.android.kiwigarden.contact.list.ContactListActivity;
import com.braririo.android.kiwigarden.contact.list.ContactListActivityTest;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.ContactManager;
import com.braririo.android.kiwigarden.utils.CommonUtils;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class EditContactActivityTest {
    private StandInFamily mFamily;

    @Before
    public void setUp() throws Exception {
        mFamily = StandInFamily.start(true);
    }

    @After
    public void tearDown() {
        ContactManager.destroy();
        mFamily.stop();
    }

    /**
     * Scans the users the family reports for an exact, case-sensitive nickname match; called from
     * await, so each call reads the current list.
     */
    private boolean backendHasNickName(String nickName) {
        for (User user : mFamily.users()) {
            if (nickName.equals(user.getNickName())) return true;
        }
        return false;
    }

    @Test
    public void aNewNicknameReachesTheBackendAndTheList() throws Exception {
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // Two nicknames mean the robot row and both user rows are bound, so a row can be clicked.
        StandInFamily.await(() -> ContactListActivityTest.nickNames(list).size() == 2);
        // Child 2 is the third row; row 0 is the robot, so this is the second user, whose nickname
        // becomes Kiddo, as the final list Daddy, Kiddo shows.
        ContactListActivityTest.recycler(list).getChildAt(2).findViewById(R.id.contact_item_container).performClick();
        StandInFamily.await(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        // The request the grid sent is replayed into a new EditContactActivity, the way the system
        // would deliver it.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;

        EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, request).setup().get();
        edit.findViewById(R.id.edit_contact_nick).performClick();
        // The text field only exists once the nickname row has opened its editor.
        StandInFamily.await(() -> edit.findViewById(R.id.edit_field_text) != null);
        ((EditText) edit.findViewById(R.id.edit_field_text)).setText("Kiddo");
        edit.findViewById(R.id.edit_field_save_btn).performClick();
        // Waiting on the backend rather than the screen proves the save left the device before
        // going back.
        StandInFamily.await(() -> backendHasNickName("Kiddo"));
        edit.findViewById(R.id.edit_contact_back_btn).performClick();

        // After a save, going back gives RESULT_OK; the grid is handed that code and the result
        // intent, and must then show Kiddo in place of Kid.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(list).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(Arrays.asList("Daddy", "Kiddo"), ContactListActivityTest.nickNames(list));
    }

    @Test
    public void cancellingTheCameraKeepsTheAvatar() throws Exception {
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        StandInFamily.await(() -> ContactListActivityTest.nickNames(list).size() == 2);
        ContactListActivityTest.recycler(list).getChildAt(2).findViewById(R.id.contact_item_container).performClick();
        StandInFamily.await(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        // Camera and storage permissions are granted first, so tapping the avatar starts an
        // activity instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the photo goes where a phone keeps it, under its external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();

        edit.findViewById(R.id.edit_contact_avatar).performClick();
        // The camera request may start some time after the click, so the test waits for it before
        // popping it and answering RESULT_CANCELED.
        StandInFamily.await(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // time for a photo to reach the backend, had one been taken
        long end = System.currentTimeMillis() + 2000;
        // The condition only becomes true after two seconds of wall time, so await serves as a
        // fixed wait here.
        StandInFamily.await(() -> System.currentTimeMillis() > end);

        // Every user must still have an empty avatar, not just the one that was edited.
        for (User user : mFamily.users()) {
            assertEquals("", user.getAvatar());
        }
    }

    @Test
    public void anAvatarOnAnotherHostIsLoadedWithoutTheAccessToken() throws Exception {
        // Port 0 lets the system choose a free loopback port, and a backlog of 0 takes the
        // default.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Map<String, String> queries = new ConcurrentHashMap<>();
        // Records each requested path with its query; String.valueOf turns a missing query into
        // the text null, which the asserts compare against.
        other.createContext("/", exchange -> {
            queries.put(exchange.getRequestURI().getPath(), String.valueOf(exchange.getRequestURI().getQuery()));
            // A 404 with length -1 sends no body; the test only needs the request to have arrived.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        other.start();
        try {
            Contact contact = new Contact(mFamily.family);
            // the edit screen, then the read-only detail screen, each with its own avatar
            for (int task : new int[] {EditContactActivity.EDIT_FAMILY, EditContactActivity.SHOW_FAMILY}) {
                // Each task gets a file named after its own number, so the two requests can be
                // told apart by path.
                contact.setAvatarPath("http://localhost:" + other.getAddress().getPort() + "/" + task + ".png");
                // Building the screen is enough to start its avatar load; the activity itself is
                // not kept.
                Robolectric.buildActivity(EditContactActivity.class, new Intent().putExtra("task", task)
                        .putExtra("position", 2).putExtra("contact", CommonUtils.objectToJsonString(contact))).setup();
            }
            // The map is keyed by path, so two entries mean both screens requested their own
            // avatar.
            StandInFamily.await(() -> queries.size() == 2);
            // The text null means the request had no query at all, so nothing such as a token was
            // appended.
            assertEquals("null", queries.get("/2.png"));
            assertEquals("null", queries.get("/3.png"));
        } finally {
            // stop(0) closes the server at once, and finally does this even when an assert fails.
            other.stop(0);
        }
    }

    @Test
    public void theAdminDeletesAFamilyMember() throws Exception {
        // Built directly from the family contact at position 2 with the edit task, without going
        // through the grid.
        Intent request = new Intent().putExtra("task", EditContactActivity.EDIT_FAMILY).putExtra("position", 2)
                .putExtra("contact", CommonUtils.objectToJsonString(mFamily.family));
        EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, request).setup().get();

        edit.findViewById(R.id.edit_contact_delete_btn).performClick();
        StandInFamily.await(() -> true);
        Fragment screen = edit.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The confirmation is a child dialog fragment tagged contact_delete; its confirm button is
        // clicked through the dialog's own view.
        DialogFragment dialog = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("contact_delete");
        dialog.getView().findViewById(R.id.confirm_btn).performClick();

        StandInFamily.await(edit::isFinishing);
        // The user must be gone from the backend, and the screen ends with RESULT_CANCELED rather
        // than RESULT_OK.
        assertFalse(backendHasNickName("Kid"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }
}
