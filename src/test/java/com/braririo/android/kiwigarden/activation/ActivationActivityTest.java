/*
 * Runs the activation screen under Robolectric against the backend and robot that the base class
 * sets up. The test first expects a wrong four-digit code to show the warning. It then expects the
 * robot's real code to finish the screen and open recognition for the signed-in user. The type
 * helper fills the four one-digit boxes in order and submits them.
 */
package com.braririo.android.kiwigarden.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.login.LoginActivityTest;
import com.braririo.android.kiwigarden.oobe.login.RobotAndBackendTest;
import com.braririo.android.kiwigarden.recognition.RecognitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class ActivationActivityTest extends RobotAndBackendTest {
    /**
     * The code must have at least four characters, or substring throws; only the first four are
     * entered, one per box.
     */
    private static void type(ActivationActivity activity, String code) {
        int[] boxes = {R.id.activation_code_1, R.id.activation_code_2, R.id.activation_code_3, R.id.activation_code_4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) activity.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        // Clicking only after all four boxes are set means each submission sees the whole code.
        activity.findViewById(R.id.activation_resend_btn).performClick();
    }

    @Test
    public void aWrongCodeWarnsAndTheRobotsCodeOpensFaceEnrolmentForTheUser() throws Exception {
        LoginActivityTest.logIn(backend, robot);
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        // The robot must hold an active code before the test can type it later.
        LoginActivityTest.await(() -> robot.activeCode() != null);
        TextView warning = activity.findViewById(R.id.activation_warning);
        assertFalse(warning.isShown());

        type(activity, "9999");
        LoginActivityTest.await(warning::isShown);
        // The warning text must be exactly the activation_warning string, not just some visible
        // message.
        assertEquals(activity.getString(R.string.activation_warning), warning.getText().toString());

        // activeCode is read again here, so the test depends on it being the code the activity
        // will accept.
        type(activity, robot.activeCode());
        LoginActivityTest.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognitionActivity.class.getName(), next.getComponent().getClassName());
        // The started intent must carry the contact whose id matches the USER stored in the app's
        // properties, which is the signed-in user.
        AppProperties properties = ((KGApplication) activity.getApplication()).getAppProperties();
        Contact user = next.getParcelableExtra(RecognitionActivity.KEY_CONTACT);
        assertEquals(properties.getProperty(PropertyKey.USER).getId(), user.getId());
        // Activation is also expected to leave the robot an access token that the backend itself
        // issued.
        LoginActivityTest.await(() -> robot.accessToken() != null);
        assertTrue(backend.isIssued(robot.accessToken()));
    }
}
