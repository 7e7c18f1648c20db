/*
 * Tests outgoing calls from DialEntryActivity through OutgoingCallActivity against a CallRig whose
 * robot is logged in as a signaling peer that records what the app sends. dial presses the call
 * button, builds the started OutgoingCallActivity from the captured intent, waits for the robot to
 * receive a media_invite from the app's client id, and keeps that invite for later checks. The
 * tests cover a rejected call, god mode's typed room and turn servers, the paired server pickers,
 * calling a contact whose nickname holds an @, and the cancel of an unanswered call after 35
 * seconds.
 */
package com.braririo.android.kiwigarden.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.database.RealmDataStore;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.ContactManager;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.godmode.GodMode;
import com.braririo.android.kiwigarden.videocall.entry.DialEntryActivity;
import com.braririo.android.kiwigarden.videocall.fail.CallFailActivity;
import com.braririo.android.kiwigarden.videocall.outgoing.OutgoingCallActivity;
import com.my.api.xpc.RoomServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class OutgoingCallActivityTest {
    private CallRig rig;
    /**
     * The last media_invite the robot received, set by dial and read by the god mode test.
     */
    private JSONObject invite;

    @Before
    public void setUp() throws Exception {
        // The app's service must be logged in before the robot logs in as a second client.
        rig = new CallRig();
        rig.startService();
        rig.loginRobot();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    private ActivityController<OutgoingCallActivity> dial() throws Exception {
        return dial(Robolectric.buildActivity(DialEntryActivity.class).setup().get());
    }

    private ActivityController<OutgoingCallActivity> dial(DialEntryActivity entry) throws Exception {
        // the dial entry's call button dials the robot
        entry.findViewById(R.id.dial_call_btn).performClick();
        // Robolectric only records the started intent, so the test reads it from the shadow
        // application and builds the activity by hand.
        Intent intent = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(OutgoingCallActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OutgoingCallActivity> dialing = Robolectric.buildActivity(OutgoingCallActivity.class, intent).setup();
        invite = rig.robot.await("media_invite");
        assertNotNull(invite);
        // The invite's from field must be the app's own client id as the rig composed it.
        assertEquals(rig.myClientId, invite.getJSONObject("data").getString("from"));
        return dialing;
    }

    @Test
    public void aRejectedCallEndsOnTheFailScreen() throws Exception {
        ActivityController<OutgoingCallActivity> dialing = dial();
        // The robot rejects the call with media_reject addressed to the app's client id.
        rig.robot.call("media_reject", rig.myClientId, null);

        CallRig.await(() -> {
            Intent next = shadowOf(rig.app).peekNextStartedActivity();
            return next != null && CallFailActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The default -1 tells a missing reason extra apart from the 0 that the reject must give.
        assertEquals(0, shadowOf(rig.app).getNextStartedActivity().getIntExtra("reason", -1));
        CallRig.await(() -> dialing.get().isFinishing());
        CallRig.await(() -> {
            // The newest stored call record must be a missed call with direction 2.
            List<CallRecord> records = new RealmDataService<>(CallRecord.class).queryAll().blockingFirst();
            return !records.isEmpty() && records.get(records.size() - 1).isMissCall()
                && records.get(records.size() - 1).getDirection() == 2;
        });
    }

    @Test
    public void godModeCallsThroughTheTypedRoomServer() throws Exception {
        // a second room server on this machine, typed into god mode's boxes
        RoomServer other = new RoomServer().startAndWait();
        ((KGApplication) rig.app).getAppProperties().setProperty(PropertyKey.ENABLE_GOD_MODE, true);
        // God mode is switched on before the entry screen is built, so the screen shows the room
        // and turn server boxes that are filled in below.
        DialEntryActivity entry = Robolectric.buildActivity(DialEntryActivity.class).setup().get();
        ((TextView) entry.findViewById(R.id.room_server_auto_complete_text)).setText(other.url());
        ((TextView) entry.findViewById(R.id.turn_server_auto_complete_text)).setText("turn:127.0.0.1:3479");
        dial(entry);
        // The invite's v3_room_info holds a JSON string whose base_url must be the typed room
        // server.
        assertEquals(other.url(), new JSONObject(invite.getJSONObject("data").getString("v3_room_info")).getString("base_url"));
        other.stop();
    }

    @Test
    public void aFilteredServerPickPairsTheServerAtItsOwnPlace() throws Exception {
        // Both lists have the same length, so an entry at one index in the room list pairs with
        // the entry at the same index in the turn list.
        GodMode.getInstance().setRoomServerList(Arrays.asList("http://a", "ws://b"));
        GodMode.getInstance().setTurnServerList(Arrays.asList("turn:a", "turn:b"));
        ((KGApplication) rig.app).getAppProperties().setProperty(PropertyKey.ENABLE_GOD_MODE, true);
        DialEntryActivity entry = Robolectric.buildActivity(DialEntryActivity.class).setup().get();
        AutoCompleteTextView room = entry.findViewById(R.id.room_server_auto_complete_text);
        AutoCompleteTextView turn = entry.findViewById(R.id.turn_server_auto_complete_text);
        // typing narrows each list to its second entry, now the first suggestion
        pickFirstSuggestion(room, "w");
        assertEquals("turn:b", turn.getText().toString());
        pickFirstSuggestion(turn, "turn:b");
        assertEquals("ws://b", room.getText().toString());
    }

    private static void pickFirstSuggestion(AutoCompleteTextView box, String typed) throws Exception {
        // the box being typed in holds the focus
        shadowOf((DialEntryActivity) box.getContext()).setCurrentFocus(box);
        box.setText(typed);
        CallRig.await(() -> box.getAdapter().getCount() == 1);
        // A new ListView carries the box's adapter so the click listener reads position 0 through
        // it, as a click in the suggestion popup would.
        ListView suggestions = new ListView(box.getContext());
        suggestions.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
    }

    @Test
    public void aPickedContactWithAnAtInItsNicknameIsCalled() throws Exception {
        // the only stored contact, loaded by a fresh contact manager
        new RealmDataStore().where(Contact.class).deleteAll(c -> c).blockingFirst();
        new RealmDataStore().where(Contact.class).addAll(Arrays.asList(new Contact("42", "Kid@Home", ""))).blockingFirst();
        // Destroying the manager drops its cached list, so the next getInstance loads the stored
        // contact.
        ContactManager.destroy();
        CallRig.await(() -> ContactManager.getInstance(rig.app).getContactList().size() == 1);
        DialEntryActivity entry = Robolectric.buildActivity(DialEntryActivity.class).setup().get();
        ((ListView) entry.findViewById(R.id.contactListView)).performItemClick(null, 1, 0);
        entry.findViewById(R.id.dial_call_btn).performClick();
        // The call must carry the contact id 42 as callee even though the nickname holds an @.
        assertEquals("42", shadowOf(rig.app).getNextStartedActivity().getStringExtra("callee"));
        // Destroying the manager again keeps this test's contact list from carrying over into
        // later tests.
        ContactManager.destroy();
    }

    @Test
    public void anUnansweredCallIsCancelledAfter35Seconds() throws Exception {
        ActivityController<OutgoingCallActivity> dialing = dial();
        // 35 seconds of main-looper time must end the unanswered call: the robot then receives
        // media_cancel and the calling screen finishes.
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertNotNull(rig.robot.await("media_cancel"));
        CallRig.await(() -> dialing.get().isFinishing());
    }
}
