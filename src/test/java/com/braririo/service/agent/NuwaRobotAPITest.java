package com.braririo.service.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.ConnectorManager;
import com.braririo.service.IClientId;
import com.braririo.service.KiwiService;
import com.braririo.service.NuwaSdkControlAgent;
import com.braririo.service.custombehavior.CustomBehavior;
import com.braririo.standin.StandInRobot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NuwaRobotAPITest {
    private StandInRobot link;
    private ConnectionManager manager;
    private NuwaRobotAPI api;

    /**
     * Releases the API before the manager it was built on, then idles the main looper so the work
     * queued by those releases runs before the link stops. Local tests leave link and manager
     * null, hence the checks.
     */
    @After
    public void tearDown() throws Exception {
        if (api != null) {
            api.release();
        }
        if (manager != null) {
            manager.release();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (link != null) {
            link.stop();
        }
    }

    @Test
    public void remoteModeSendsOverTheRobotLinkAndItsCallbackComesBack() throws Exception {
        link = new StandInRobot("SERIAL-1", "generic_cn", "mibo-1").start(0, 0, 0);
        KiwiService robot = new KiwiService();
        NuwaSdkControlAgent.install(link, robot);
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        // as on Android, unbinding does not report a disconnect
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        manager = ConnectionManager.Factory.create(app, app.getPackageName());
        await(() -> ConnectorManager.getInstance().get(TransportType.Wifi) != null
                && ConnectorManager.getInstance().get(TransportType.Wifi).isInitialized());
        ConnectParams params = new ConnectParams();
        params.addParam("port", String.valueOf(link.linkPort()));
        AtomicReference<Connection> connection = new AtomicReference<>();
        // Only onConnected is handled, so a failed or dropped connect shows up as the 15-second
        // timeout of the await below.
        manager.connect(TransportType.Wifi, "127.0.0.1", params, new ConnectionManager.ConnectCallback() {
            @Override
            public void onConnected(Connection conn) {
                connection.set(conn);
            }

            @Override
            public void onDisconnected(Connection conn, String reason) {
            }

            @Override
            public void onError(Connection conn, int errorCode) {
            }
        });
        await(() -> connection.get() != null);

        api = new NuwaRobotAPI(app, new IClientId(app.getPackageName()), manager, connection.get(),
                NuwaRobotAPI.SDK_TYPE_REMOTE);
        AtomicReference<String> completed = new AtomicReference<>();
        api.registerRobotEventListener(new RobotEventCallback() {
            @Override
            public void onCompleteOfMotionPlay(String motion) {
                completed.set(motion);
            }
        });
        api.move(0.3f);
        api.motionPlay("wave", false);

        // Only the completion event is awaited, and moveSpeed is checked afterwards, so move must
        // have been delivered before the motion finished; 0.3f must match exactly.
        await(() -> completed.get() != null);
        assertEquals("wave", completed.get());
        assertEquals(0.3f, robot.moveSpeed, 0f);
    }

    @Test
    public void localModeTakesCustomBehaviors() throws Exception {
        startLocalApi();

        // There is no assertion: the test passes as long as registering a behavior in local mode
        // does not throw.
        api.registerCustomBehavior("hello", new CustomBehavior() {
        });
    }

    @Test
    public void cancelReleasesAScriptWaitingForATouch() throws Exception {
        startLocalApi();

        Script script = NuwaRobotAPI.buildScript();
        script.touch((isTouched, sensorId) -> {
        });
        Future<Script> run = script.startAsync();
        // Ensures the script has reached its touch step before cancel, so the cancel hits a script
        // that is actually waiting.
        await(() -> api.mTouchCallback != null);
        script.cancel();
        // If cancel does not release the wait, get throws TimeoutException after 5 seconds;
        // otherwise the script must report FINISH.
        assertEquals(Script.State.FINISH, run.get(5, TimeUnit.SECONDS).getState());
    }

    @Test
    public void aMotionPlayedSyncOverAnotherWaitsForItsOwnStop() throws Exception {
        startLocalApi();
        List<String> stopped = new CopyOnWriteArrayList<>();
        api.registerRobotEventListener(new RobotEventCallback() {
            @Override
            public void onStopOfMotionPlay(String motion) {
                stopped.add(motion);
            }
        });
        api.motionPlay("wave", false);

        ExecutorService script = Executors.newSingleThreadExecutor();
        // motionPlaySync blocks until its motion stops, so it runs on its own thread while the
        // test thread watches the stop events.
        Future<?> nod = script.submit(() -> api.motionPlaySync("nod"));
        // playing "nod" stops "wave", and the robot reports that stop
        await(() -> stopped.contains("wave"));
        try {
            // Returning within 500 ms would mean the stop of "wave" was taken for the stop of
            // "nod".
            nod.get(500, TimeUnit.MILLISECONDS);
            fail("released by the stop of the motion it replaced");
        } catch (TimeoutException e) {
            // still waiting for "nod"
        }
        // Stopping the current motion must now release the sync call within 5 seconds; the
        // executor is shut down only when the test gets this far.
        api.motionStop(false);
        nod.get(5, TimeUnit.SECONDS);
        script.shutdown();
    }

    /** Starts the API in local mode, bound to the installed KiwiService stand-in, and waits until it is ready. */
    private void startLocalApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        KiwiService.install(app);
        api = new NuwaRobotAPI(app, new IClientId(app.getPackageName()));
        await(api::isKiWiServiceReady);
    }

    /**
     * Polls every 20 ms for up to 15 seconds, idling the main looper on each pass. A condition
     * that is already true returns without idling, and a timeout fails with "timed out".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
