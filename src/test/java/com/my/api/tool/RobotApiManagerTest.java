/*
 * Checks that RobotApiManager in local mode passes move and head commands on to an installed
 * KiwiService; tearDown releases the singleton after each test.
 */
package com.my.api.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.braririo.service.KiwiService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobotApiManagerTest {

    @After
    public void tearDown() {
        RobotApiManager.getInstance().release();
    }

    @Test
    public void moveInLocalModeReachesTheRobotService() {
        Application app = RuntimeEnvironment.getApplication();
        KiwiService robot = KiwiService.install(app);
        RobotApiManager manager = RobotApiManager.getInstance().init(app, app.getPackageName());
        // The main looper is idled once here; waitFor itself only sleeps, polling for up to 5
        // seconds and asserting the condition one last time at the end.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> manager.getNuwaRobotAPI().isKiWiServiceReady());

        manager.controlMove(0.2f, -0.5f);
        manager.controlHead(1, 0, 15f, 40f);

        waitFor(() -> robot.turnSpeed != 0 && !robot.motorDegrees.isEmpty());
        assertEquals(0.2f, robot.moveSpeed, 0f);
        assertEquals(-0.5f, robot.turnSpeed, 0f);
        // 15f, the third argument of controlHead, is expected under key 1, its first argument.
        assertEquals(15f, robot.motorDegrees.get(1), 0f);
    }

    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            SystemClock.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
