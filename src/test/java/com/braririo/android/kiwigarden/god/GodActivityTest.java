/*
 * Logs in against a BackendServer and a StandInRobot, waits for a connection, then opens
 * GodActivity and compares it with the robot's kiwiParameter JSON. The info test reads values from
 * that JSON and waits for the screen to show the same age. The emotion test opens the first drawer
 * entry, drags three seek bars and waits for the robot's JSON to change.
 */
package com.braririo.android.kiwigarden.god;

import static org.junit.Assert.assertEquals;
import static com.braririo.android.kiwigarden.oobe.login.LoginActivityTest.await;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class GodActivityTest {
    private BackendServer mBackend;
    private StandInRobot mRobot;
    private GodActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mBackend = BackendServer.start(0);
        mRobot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, 0);
        LoginActivityTest.logIn(mBackend, mRobot);
        await(() -> AutoConnectHelper.getInstance().getAvailableConnection() != null);
        // The activity is built after the connection wait, so each test starts with the robot
        // already connected.
        mActivity = Robolectric.buildActivity(GodActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mRobot.stop();
        mBackend.stop();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /** One section of the parameters the robot keeps. */
    private JSONObject parameter(String section) throws Exception {
        // kiwiParameter is parsed again on every call, so a poll sees values the robot has changed
        // since the previous call.
        return new JSONObject(mRobot.kiwiParameter).getJSONObject(section);
    }

    @Test
    public void infoShowsTheParametersTheRobotKeeps() throws Exception {
        String age = parameter("kiwiInfo").getString("age");
        // The screen fills asynchronously. Once the age matches, the other fields are compared
        // without further waiting, so they must be shown by then too.
        await(() -> age.equals(text(R.id.god_age)));
        assertEquals(parameter("time").getString("realTime"), text(R.id.god_real_time));
        assertEquals(parameter("sensorInput").getJSONObject("touch").getString("headTouched"), text(R.id.god_head));
        assertEquals(parameter("emotionValue").getString("status"), text(R.id.god_status));
        assertEquals(parameter("recognition").getString("faceRecognition"), text(R.id.god_face_recognition));
        assertEquals(parameter("counter").getString("praiseCounter"), text(R.id.god_praise_counter));
    }

    @Test
    public void emotionSendIsKeptByTheRobotWithTheThreeValues() throws Exception {
        String age = parameter("kiwiInfo").getString("age");
        await(() -> age.equals(text(R.id.god_age)));
        ViewGroup drawer = mActivity.findViewById(R.id.god_drawer_recyclerview);
        await(() -> drawer.getChildCount() == 2);
        assertEquals("Emotion", ((TextView) drawer.getChildAt(0).findViewById(R.id.god_name)).getText().toString());
        drawer.getChildAt(0).performClick();
        // Clicking the Emotion entry adds the send button to the activity's views. getRootView
        // gives the top of that view tree, from which the three seek bars are found.
        await(() -> mActivity.findViewById(R.id.send_parameter) != null);
        View emotion = mActivity.findViewById(R.id.send_parameter).getRootView();
        // tap places its touch at a fraction of the bar's width, which stays 0 until layout.
        // Without this wait every tap would land at the left end.
        await(() -> emotion.findViewById(R.id.god_pleasure_seekbar).getWidth() > 0);
        tap(emotion.findViewById(R.id.god_pleasure_seekbar), 1f);
        tap(emotion.findViewById(R.id.god_active_seekbar), 0f);
        tap(emotion.findViewById(R.id.god_intimate_seekbar), 0.5f);
        emotion.findViewById(R.id.send_parameter).performClick();
        // The robot stores the values asynchronously. Fractions 1, 0 and 0.5 are expected to read
        // 10, -10 and 0: both ends and the middle.
        await(() -> "10".equals(parameter("emotionValue").getString("pleasure")));
        JSONObject values = parameter("emotionValue");
        assertEquals("10", values.getString("pleasure"));
        assertEquals("-10", values.getString("active"));
        assertEquals("0", values.getString("intimate"));
    }

    /** Lets go of the seek bar at the given fraction of its width. */
    private static void tap(View seekBar, float fraction) {
        // DOWN and UP are sent at the same x and time, halfway down the bar, and with fraction 1 x
        // equals the full width. Each event is recycled after dispatch.
        float x = fraction * seekBar.getWidth();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, seekBar.getHeight() / 2f, 0);
            seekBar.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
