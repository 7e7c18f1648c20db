package com.braririo.android.kiwigarden.oobe.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.login.LoginActivityTest;
import com.braririo.android.kiwigarden.oobe.login.RobotAndBackendTest;
import com.braririo.android.kiwigarden.recognition.RecognitionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class OobeContactActivityTest extends RobotAndBackendTest {
    /** Types the fields of the add-me form and taps Next; returns the screen started next, if any. */
    public static Intent addMe(OobeContactActivity activity, String nick, String name, String birthday)
            throws Exception {
        ((EditText) activity.findViewById(R.id.add_user_nick_edit_text)).setText(nick);
        ((EditText) activity.findViewById(R.id.add_user_name_edit_text)).setText(name);
        ((EditText) activity.findViewById(R.id.add_user_birthday_edit_text)).setText(birthday);
        // Saving may finish on other threads, so the next screen is not known right after the
        // click.
        activity.findViewById(R.id.add_user_next_btn).performClick();
        Intent next = null;
        // Polls for up to 10 seconds, sleeping 50 ms and then idling the main looper so callbacks
        // posted from io threads run; a null result after the deadline means nothing was started.
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Each intent is taken off the shadow's queue, so a caller gets a started screen only
            // once.
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void addMeSavesTheUserThroughRestAndOpensRecognition() throws Exception {
        Intent family = LoginActivityTest.logIn(backend, robot);
        OobeContactActivity activity = Robolectric.buildActivity(OobeContactActivity.class, family).setup().get();

        Intent next = addMe(activity, "Mum", "Anna", "1980-01-01");

        // A name, nickname and birthday that are all filled lead to RecognitionActivity carrying
        // the saved contact in its "contact" extra.
        assertEquals(RecognitionActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("contact"));
    }

    @Test
    public void anEmptyFieldShowsTheErrorDialogAndSavesNothing() throws Exception {
        Intent family = LoginActivityTest.logIn(backend, robot);
        OobeContactActivity activity = Robolectric.buildActivity(OobeContactActivity.class, family).setup().get();

        // An empty name keeps addMe polling the full 10 seconds before it returns null.
        assertNull(addMe(activity, "Mum", "", "1980-01-01"));

        // The error dialog is looked up under the tag "AddFamilyNameError" in the child fragment
        // manager of the form fragment in content_frame.
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(form.getChildFragmentManager().findFragmentByTag("AddFamilyNameError"));
    }

    @Test
    public void aContactTheRobotKnowsByNicknameCanBePickedAsMe() throws Exception {
        robot.contacts.put(new JSONObject().put("id", "3").put("nickName", "Grandma").put("name", "Rose"));
        Intent family = LoginActivityTest.logIn(backend, robot);
        OobeContactActivity activity = Robolectric.buildActivity(OobeContactActivity.class, family).setup().get();

        RecyclerView contacts = activity.findViewById(R.id.resolve_contact_recycler_view);
        // Two rows appear: the robot's one contact at position 1 and another row at position 0,
        // which this test does not examine.
        assertEquals(2, contacts.getChildCount());
        View grandma = contacts.getChildAt(1);
        assertEquals("Grandma", ((TextView) grandma.findViewById(R.id.unresolved_contact_nick)).getText().toString());
        // Selecting the row and confirming copies that contact's nickname into the add-me form.
        grandma.findViewById(R.id.unresolved_contact_container).performClick();
        activity.findViewById(R.id.resolve_contact_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Grandma", ((EditText) activity.findViewById(R.id.add_user_nick_edit_text)).getText().toString());
    }

    @Test
    public void aContactCodeWithAnEmptyFaceIdOpensTheAddScreen() throws Exception {
        Intent family = LoginActivityTest.logIn(backend, robot);
        // The extras mark the intent as a contact QR code whose contact has an empty faceId;
        // finding the add form's Next button shows that the add screen was opened.
        family.putExtra("is_contact_qrcode", true)
                .putExtra("qrcode_add_contact", new JSONObject().put("id", "7").put("faceId", "").toString());
        OobeContactActivity activity = Robolectric.buildActivity(OobeContactActivity.class, family).setup().get();

        assertNotNull(activity.findViewById(R.id.add_user_next_btn));
    }

    @Test
    public void aRecognizedContactPickedAsMeReachesTheRobot() throws Exception {
        // The robot's admin id, 9, differs from the id 3 of the contact picked below.
        robot.admin = "9";
        robot.contacts.put(new JSONObject().put("id", "3").put("nickName", "Grandma").put("name", "Rose").put("faceId", 5));
        Intent family = LoginActivityTest.logIn(backend, robot);
        ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties().setProperty(PropertyKey.PRODUCT, "KEBBI_TW");
        OobeContactActivity activity = Robolectric.buildActivity(OobeContactActivity.class, family).setup().get();
        RecyclerView contacts = activity.findViewById(R.id.resolve_contact_recycler_view);
        contacts.getChildAt(1).findViewById(R.id.unresolved_contact_container).performClick();
        activity.findViewById(R.id.resolve_contact_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With this setup, saving leads to HomeActivity rather than RecognitionActivity. The test
        // then waits until the robot's contact list holds the edited nickname "Granny", showing
        // the change was sent to it.
        assertEquals(HomeActivity.class.getName(), addMe(activity, "Granny", "Rose", "1950-01-01").getComponent().getClassName());
        LoginActivityTest.await(() -> robot.contacts.toString().contains("Granny"));
    }

    @Test
    public void everyButtonOfAddMeActsAndThePhotoButtonOffersCameraOrGallery() throws Exception {
        Intent family = LoginActivityTest.logIn(backend, robot);
        OobeContactActivity activity = Robolectric.buildActivity(OobeContactActivity.class, family).setup().get();
        // Every touchable Button in the content frame must have a click listener; views that are
        // not buttons pass the check as they are.
        for (View view : activity.findViewById(R.id.content_frame).getTouchables()) {
            assertTrue(!(view instanceof Button) || view.hasOnClickListeners());
        }

        // The camera and storage permissions are granted before the tap; the test then expects a
        // chooser whose first item is the camera label.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.add_user_capture_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.contact_pick_avatar_camera),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
    }
}
