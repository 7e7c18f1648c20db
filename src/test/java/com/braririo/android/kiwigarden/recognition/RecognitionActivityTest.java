/*
 * Checks the face enrolment step of setup, using the robot and backend of RobotAndBackendTest.
 * confirmEnrolment signs in, adds a family member on the contact step, opens RecognitionActivity
 * from the intent that step returns, and taps Confirm. One test lets the robot finish learning,
 * then checks the stored face, setup completion and the move to HomeActivity. The other has the
 * robot cancel and checks the retry.
 */
package com.braririo.android.kiwigarden.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.braririo.android.kiwigarden.oobe.login.LoginActivityTest.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivity;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivityTest;
import com.braririo.android.kiwigarden.oobe.login.LoginActivityTest;
import com.braririo.android.kiwigarden.oobe.login.RobotAndBackendTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class RecognitionActivityTest extends RobotAndBackendTest {
    /** Signs in, adds "Mum" on the family step and taps Confirm on the face enrolment screen. */
    private RecognitionActivity confirmEnrolment() throws Exception {
        // Each step's screen is built from the intent the previous step returned, in the order
        // setup takes them.
        Intent family = LoginActivityTest.logIn(backend, robot);
        OobeContactActivity oobe = Robolectric.buildActivity(OobeContactActivity.class, family).setup().get();
        Intent recognition = OobeContactActivityTest.addMe(oobe, "Mum", "Anna", "1980-01-01");
        RecognitionActivity activity = Robolectric.buildActivity(RecognitionActivity.class, recognition).setup().get();
        activity.findViewById(R.id.recognize_confirm_btn).performClick();
        return activity;
    }

    @Test
    public void theRobotsFinishReplyCompletesSetupAndOpensHome() throws Exception {
        RecognitionActivity activity = confirmEnrolment();
        AppProperties properties = ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties();
        View confirm = activity.findViewById(R.id.recognize_confirm_btn);
        // Both conditions must hold: the user is stored as recognized, and Confirm is visible
        // again for the tap that finishes setup.
        await(() -> properties.getProperty(PropertyKey.USER).isRecognized() && confirm.getVisibility() == View.VISIBLE);
        JSONObject face = robot.faces.getJSONObject(0);
        assertEquals("Mum", face.getString("userName"));
        // The face id the robot recorded must match the one saved for the user.
        assertEquals(face.getLong("faceId"), properties.getProperty(PropertyKey.USER).getFaceId());

        confirm.performClick();
        // Idling runs the work the tap posted. After it, setup is marked done and HomeActivity is
        // the next started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(properties.getProperty(PropertyKey.ALREADY_OOBE));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelOnTheRobotOffersARetry() throws Exception {
        // Set before the enrolment starts, so that the robot cancels the first face learning.
        robot.cancelFaceLearning();
        RecognitionActivity activity = confirmEnrolment();
        // On this screen the skip button is the one that retries after a cancel.
        View retry = activity.findViewById(R.id.recognize_skip_btn);
        await(() -> activity.findViewById(R.id.recognize_confirm_btn).getVisibility() == View.VISIBLE);
        assertEquals(0, robot.faces.length());

        retry.performClick();
        // The retry must lead the robot to store exactly one face.
        await(() -> robot.faces.length() == 1);
    }
}
