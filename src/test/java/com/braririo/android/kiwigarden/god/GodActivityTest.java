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
import com.braririo.android.kiwigarden.god.info.GodInfoPresenter;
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
    private static final String HOME_APP = "com.braririo.app.home";
    private static final String PARAMETER = "{\"time\":{\"realTime\":\"12:00\",\"kiwiTime\":\"day 3\"},"
            + "\"kiwiInfo\":{\"age\":\"3\",\"gender\":\"girl\",\"birthday\":\"2020-01-01\"},"
            + "\"sensorInput\":{\"touch\":{\"headTouched\":\"yes\",\"bellyTouched\":\"\",\"leftHandTouched\":\"\",\"rightHandTouched\":\"\"},"
            + "\"detect\":{\"pirSensor\":\"\",\"bumperSensor\":\"\"},\"android\":{\"homeKeyTouched\":\"\",\"screenTouched\":\"\"}},"
            + "\"emotionValue\":{\"status\":\"happy\",\"pleasure\":\"4\",\"active\":\"-2\",\"intimate\":\"7\"},"
            + "\"recognition\":{\"faceDetection\":\"1\",\"faceRecognition\":\"Mom\",\"emotionRecognition\":\"\"},"
            + "\"voiceIssue\":{\"voiceInput\":\"hello\"},\"counter\":{\"praiseCounter\":\"5\",\"scoldCounter\":\"1\"}}";
    private BackendServer mBackend;
    private StandInRobot mRobot;
    private volatile JSONObject mSetting;
    private GodActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mBackend = BackendServer.start(0);
        mRobot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, 0);
        // the robot's home app answers REQUEST with its parameters and keeps what SETTING sends
        mRobot.handlers.put(HOME_APP, (robot, content) -> {
            if ("REQUEST".equals(content.optString("action"))) {
                robot.push(GodInfoPresenter.CLASS_NAME, new JSONObject().put("kiwi_parameter", PARAMETER));
            } else if ("SETTING".equals(content.optString("action"))) {
                mSetting = new JSONObject(content.getString("kiwi_parameter"));
            }
        });
        LoginActivityTest.logIn(mBackend, mRobot);
        await(() -> AutoConnectHelper.getInstance().getAvailableConnection() != null);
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

    @Test
    public void infoShowsTheParametersTheRobotReturns() throws Exception {
        await(() -> "3".equals(text(R.id.god_age)));
        assertEquals("12:00", text(R.id.god_real_time));
        assertEquals("yes", text(R.id.god_head));
        assertEquals("happy", text(R.id.god_status));
        assertEquals("Mom", text(R.id.god_face_recognition));
        assertEquals("5", text(R.id.god_praise_counter));
    }

    @Test
    public void emotionSendReachesTheRobotWithTheThreeValues() throws Exception {
        await(() -> "3".equals(text(R.id.god_age)));
        ViewGroup drawer = mActivity.findViewById(R.id.god_drawer_recyclerview);
        await(() -> drawer.getChildCount() == 2);
        assertEquals("Emotion", ((TextView) drawer.getChildAt(0).findViewById(R.id.god_name)).getText().toString());
        drawer.getChildAt(0).performClick();
        await(() -> mActivity.findViewById(R.id.send_parameter) != null);
        View emotion = mActivity.findViewById(R.id.send_parameter).getRootView();
        await(() -> emotion.findViewById(R.id.god_pleasure_seekbar).getWidth() > 0);
        tap(emotion.findViewById(R.id.god_pleasure_seekbar), 1f);
        tap(emotion.findViewById(R.id.god_active_seekbar), 0f);
        tap(emotion.findViewById(R.id.god_intimate_seekbar), 0.5f);
        emotion.findViewById(R.id.send_parameter).performClick();
        await(() -> mSetting != null);
        JSONObject values = mSetting.getJSONObject("emotionValue");
        assertEquals("10", values.getString("pleasure"));
        assertEquals("-10", values.getString("active"));
        assertEquals("0", values.getString("intimate"));
    }

    /** Lets go of the seek bar at the given fraction of its width. */
    private static void tap(View seekBar, float fraction) {
        float x = fraction * seekBar.getWidth();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, seekBar.getHeight() / 2f, 0);
            seekBar.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
