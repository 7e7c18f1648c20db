package com.braririo.android.kiwigarden.mission;

import static org.junit.Assert.assertEquals;
import static com.braririo.android.kiwigarden.oobe.login.LoginActivityTest.await;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.nlp.NlpAdapter;
import com.braririo.android.kiwigarden.oobe.login.LoginActivityTest;
import com.braririo.standin.StandInRobot;
import com.braririo.stubs.backend.BackendServer;
import com.braririo.stubs.nlp.NlpServer;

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
public class MissionActivityTest {
    private BackendServer mBackend;
    private StandInRobot mRobot;
    private MissionActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mBackend = BackendServer.start(0);
        new NlpServer().mount(mBackend.httpServer());
        mRobot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, 0);
        // Places are appended in the order Kitchen then Garden, which is the order
        // robotsPlacesFillTheDestinations expects at spinner positions 1 and 2.
        mRobot.places.put(new JSONObject().put("name", "Kitchen")).put(new JSONObject().put("name", "Garden"));
        LoginActivityTest.logIn(mBackend, mRobot);
        // The activity is built only after a connection exists; await throws "timed out" if none
        // appears within its polling rounds.
        await(() -> AutoConnectHelper.getInstance().getAvailableConnection() != null);
        mActivity = Robolectric.buildActivity(MissionActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mRobot.stop();
        mBackend.stop();
    }

    @Test
    public void robotsPlacesFillTheDestinations() throws Exception {
        Spinner destinations = mActivity.findViewById(R.id.destination_spinner);
        // The places arrive asynchronously, so the count is polled; 3 means the two places plus
        // one entry at position 0, which this test does not check.
        await(() -> destinations.getAdapter().getCount() == 3);
        assertEquals("Kitchen", destinations.getAdapter().getItem(1));
        assertEquals("Garden", destinations.getAdapter().getItem(2));
        assertEquals(View.GONE, mActivity.findViewById(R.id.mission_progress).getVisibility());
    }

    @Test
    public void sentErrandReachesTheHousekeeperWithItsPayload() throws Exception {
        ((EditText) mActivity.findViewById(R.id.mission_speech_edit_text)).setText("Go to Kitchen and say hello to Mom");
        // Down time and event time are both now, at coordinates 0,0; only ACTION_DOWN is
        // dispatched, with no ACTION_UP, so the errand must be sent on the press itself.
        long now = SystemClock.uptimeMillis();
        mActivity.findViewById(R.id.mission_send_btn).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        await(() -> mRobot.receivedBy(NlpAdapter.HOUSE_KEEPER_PACKAGE_NAME) != null);
        // The extra holds JSON as a string, so it is parsed a second time; the asserts expect the
        // sentence split into place, person and behavior action.
        JSONObject payload = new JSONObject(mRobot.receivedBy(NlpAdapter.HOUSE_KEEPER_PACKAGE_NAME).getString(NlpAdapter.HOUSE_KEEPER_EXTRA));
        assertEquals("Kitchen", payload.getString("place"));
        assertEquals("Mom", payload.getString("person"));
        assertEquals("say hello", payload.getJSONObject("behavior").getString("action"));
    }
}
