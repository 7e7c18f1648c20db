package com.braririo.android.kiwigarden.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivity;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivityTest;
import com.braririo.android.kiwigarden.oobe.login.LoginActivityTest;
import com.braririo.standin.StandInRobot;
import com.braririo.stubs.backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class RecognitionActivityTest {
    static {
        // the app binds its robot-link service at start
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private BackendServer backend;
    private StandInRobot robot;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        robot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, 0);
        // the robot's face recognition learns the face it is asked for and reports its face id
        robot.handlers.put("com.braririo.app.facerecognition2", (r, content) -> {
            if ("AddNewUser".equals(content.optString("TASK"))) {
                r.push(RecognizePresenter.CLASS_NAME,
                        new JSONObject().put("mibo recognition", "finish").put("FaceId", 7));
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        robot.stop();
        backend.stop();
    }

    @Test
    public void theRobotsFinishReplyCompletesSetupAndOpensHome() throws Exception {
        Intent family = LoginActivityTest.logIn(backend, robot);
        OobeContactActivity oobe = Robolectric.buildActivity(OobeContactActivity.class, family).setup().get();
        Intent recognition = OobeContactActivityTest.addMe(oobe, "Mum", "Anna", "1980-01-01");
        RecognitionActivity activity = Robolectric.buildActivity(RecognitionActivity.class, recognition).setup().get();
        AppProperties properties = ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties();

        activity.findViewById(R.id.recognize_confirm_btn).performClick();
        long end = System.currentTimeMillis() + 10000;
        Contact user = properties.getProperty(PropertyKey.USER);
        View confirm = activity.findViewById(R.id.recognize_confirm_btn);
        while ((!user.isRecognized() || confirm.getVisibility() != View.VISIBLE) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            user = properties.getProperty(PropertyKey.USER);
        }
        assertEquals(7, user.getFaceId());

        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(properties.getProperty(PropertyKey.ALREADY_OOBE));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
