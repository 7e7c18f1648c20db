/*
 * Tests the feedback screen with a signed-in user and a stored robot, against a fresh
 * BackendServer for each test. pickSecondCategory drives the category dialog by hand: it lays out
 * the dialog's RecyclerView so rows exist, clicks the second row, lays it out again and confirms.
 * The tests then fill the message and email fields and check the send button's enabled state and
 * the email layout's selected state. After sending, they wait with SettingsActivityTest.await for
 * the SEND_DIALOG result. They check that the result dialog's button closes the screen and that
 * the dialog's title survives a recreate.
 */
package com.braririo.android.kiwigarden.settings.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.settings.SettingsActivityTest;
import com.braririo.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = BackendServer.start(0);
        // Reuses the settings test's sign-in, so the token, profile, user and robot id match what
        // the other screen tests store.
        AppProperties properties = SettingsActivityTest.signIn(mServer);
        Robot robot = new Robot();
        robot.setId("SERIAL-1");
        // Adds a robot object under ROBOT on top of what signIn stores, which otherwise holds only
        // a robot id under MIBO_ID.
        properties.setProperty(PropertyKey.ROBOT, robot);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Opens the category dialog, picks its second row and confirms. */
    private static void pickSecondCategory(FeedbackActivity activity) {
        activity.findViewById(R.id.layout_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment categories = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CATEGORY_DIALOG");
        RecyclerView list = categories.getView().findViewById(R.id.rv_category);
        // measure(0, 0) gives an unspecified size, and layout to 800 by 1200 makes the list create
        // row views; getChildAt(1) is the second row, counting from 0.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        list.getChildAt(1).performClick();
        // the chosen row is taken when it is drawn again
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        categories.getView().findViewById(R.id.confirm_btn).performClick();
        // The idle lets the dialog's dismissal and the new category text reach the activity before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBadAddressIsRefusedAndAGoodOneIsSent() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        pickSecondCategory(activity);
        // The label of the second category row.
        assertEquals("Video call", ((TextView) activity.findViewById(R.id.tv_category_type)).getText().toString());

        ((EditText) activity.findViewById(R.id.feedback_editText)).setText("The call drops.");
        ((EditText) activity.findViewById(R.id.et_email_address)).setText("grandpa@");
        // An address without a domain keeps send disabled and marks layout_email as selected.
        assertFalse(activity.findViewById(R.id.send_feedback_btn).isEnabled());
        assertTrue(activity.findViewById(R.id.layout_email).isSelected());

        ((EditText) activity.findViewById(R.id.et_email_address)).setText("grandpa@mail.example");
        // Completing the address enables sending again.
        assertTrue(activity.findViewById(R.id.send_feedback_btn).isEnabled());
        activity.findViewById(R.id.send_feedback_btn).performClick();
        // Sending runs against the BackendServer in the background, so the test polls until the
        // result dialog fragment has been added.
        SettingsActivityTest.await(() -> fragments.findFragmentByTag("SEND_DIALOG") != null);
        DialogFragment result = (DialogFragment) fragments.findFragmentByTag("SEND_DIALOG");
        assertEquals(activity.getString(R.string.settings_feedback_successful_title),
                ((TextView) result.getView().findViewById(R.id.title)).getText().toString());
        // The result dialog's single button dismisses it and finishes the feedback screen.
        result.getView().findViewById(R.id.one_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theResultDialogKeepsItsTextOnARotation() throws Exception {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        pickSecondCategory(activity);
        ((EditText) activity.findViewById(R.id.feedback_editText)).setText("The call drops.");
        ((EditText) activity.findViewById(R.id.et_email_address)).setText("grandpa@mail.example");
        activity.findViewById(R.id.send_feedback_btn).performClick();
        SettingsActivityTest.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SEND_DIALOG") != null);

        // recreate destroys the activity and builds a new one. The dialog fragment is then looked
        // up on the new activity from controller.get(), while the old activity is used only to
        // read the string resource.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment result = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SEND_DIALOG");
        assertEquals(activity.getString(R.string.settings_feedback_successful_title),
                ((TextView) result.getView().findViewById(R.id.title)).getText().toString());
    }
}
