/*
 * Checks the robot search screen against a robot started on the local machine. Each test builds
 * SearchActivity and waits until the scan has put a robot on the radar, then works the pick, the
 * connect button and the rescan button. The static block sets its system properties before any
 * test or its setUp runs. setUp gives each test a new robot, and tearDown stops it again.
 */
package com.braririo.android.kiwigarden.oobe.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.standin.StandInRobot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class SearchActivityTest {
    static {
        // the app binds its robot-link service at start; probes go to loopback
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("com.braririo.lib.net.broadcast", "127.0.0.1");
    }

    private StandInRobot robot;

    @Before
    public void setUp() throws Exception {
        robot = new StandInRobot("SERIAL-1", "100WW", "mibo-1").start(7152, 0, 0);
    }

    @After
    public void tearDown() throws Exception {
        // Stops this test's robot so that the next setUp can start a fresh one and no test sees
        // another's robot.
        robot.stop();
    }

    /** The search's radar once the scan has found a robot, or after 10 s. */
    private static SearchRobotRadarView awaitScan(SearchActivity activity) throws InterruptedException {
        SearchRobotRadarView radar = activity.findViewById(R.id.search_robot2_chart);
        // Polls every 50 ms and idles the main looper each time so the activity's posted work
        // runs. On timeout it returns the radar as it is, and the caller's count assertion then
        // fails.
        long end = System.currentTimeMillis() + 10000;
        while (radar.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return radar;
    }

    @Test
    public void theSearchShowsTheStandInRobotAndPickingItEnablesConnect() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchRobotRadarView radar = awaitScan(activity);
        assertEquals(1, radar.getChildCount());
        assertEquals("Robot", ((TextView) radar.getChildAt(0)).getText().toString());

        // Nothing is picked yet, so connect starts disabled. Clicking the robot's entry on the
        // radar must turn it on.
        assertFalse(activity.findViewById(R.id.search_robot2_connect_btn).isEnabled());
        radar.getChildAt(0).performClick();
        assertTrue(activity.findViewById(R.id.search_robot2_connect_btn).isEnabled());
    }

    @Test
    public void aRescanTakesBackThePickOfTheOldScan() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchRobotRadarView radar = awaitScan(activity);
        radar.getChildAt(0).performClick();

        // A rescan after a pick must disable connect again, since the pick was made on the old
        // scan.
        activity.findViewById(R.id.search_robot2_rescan_btn).performClick();
        assertFalse(activity.findViewById(R.id.search_robot2_connect_btn).isEnabled());
    }
}
