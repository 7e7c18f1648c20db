/*
 * Robolectric tests of ConnectionManager against a StandInRobot started in setUp. System
 * properties point the library's broadcast at loopback and its relay at the robot's relay port.
 * The manager is created over a service Robolectric binds for real, and setUp waits until the Wifi
 * connector has been initialized. Most tests find and connect to the robot through
 * discoverAndConnect, send tasks or files with the sendOver builder, and check what the robot
 * recorded (received, receivedFiles, contacts) or what the callbacks reported. Callbacks write
 * into atomics, and await polls them while draining the main looper, since results arrive from
 * other threads or as posted main-thread work.
 */
package com.braririo.lib.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.braririo.android.kiwigarden.eventbus.EventBusDispatcher;
import com.braririo.android.kiwigarden.eventbus.SearchPresenterEvent;
import com.braririo.lib.net.core.ConnectorManager;
import com.braririo.lib.net.core.Scanner;
import com.braririo.lib.net.core.bluetooth.BluetoothConnector;
import com.braririo.standin.StandInRobot;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionManagerTest {
    /**
     * Sent as the sender parameter; the reply is expected to come back through the event bus as a
     * SearchPresenterEvent.
     */
    private static final String SEARCH_PRESENTER = "com.braririo.android.kiwigarden.oobe.search.SearchPresenter";

    private StandInRobot robot;
    private ConnectionManager manager;

    public static class Subscriber {
        final AtomicReference<SearchPresenterEvent> event = new AtomicReference<>();

        @Subscribe
        public void onEvent(SearchPresenterEvent e) {
            event.set(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Set before the manager is created, so the library reads loopback as its broadcast
        // address.
        System.setProperty("com.braririo.lib.net.broadcast", "127.0.0.1");
        robot = new StandInRobot("SERIAL-1", "generic_cn", "mibo-1").start(7152, 0, 0);
        // Robolectric binds the manifest's service for real
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        manager = ConnectionManager.Factory.create(app, app.getPackageName());
        // the service readies its connectors on a thread of its own
        await(() -> ConnectorManager.getInstance().get(TransportType.Wifi) != null
                && ConnectorManager.getInstance().get(TransportType.Wifi).isInitialized());
    }

    @After
    public void tearDown() throws Exception {
        // Released first, and the main looper drained so the release's posted work runs while the
        // robot is still up.
        manager.release();
        shadowOf(Looper.getMainLooper()).idle();
        robot.stop();
    }

    @Test
    public void discoversAndConnectsToTheRobot() throws Exception {
        Connection connection = discoverAndConnect();
        assertTrue(connection.isAlive());
        assertEquals(TransportType.Wifi, connection.getType());
    }

    /**
     * A found broadcast sent from outside the scanner, carrying a new address, must not reach the
     * scan listener.
     */
    @Test
    public void aFoundActionBroadcastOutsideTheScannerIsNotReported() throws Exception {
        List<String> found = new CopyOnWriteArrayList<>();
        manager.startScan(TransportType.Wifi, device -> found.add(device.getAddress()), null);
        // One real find shows the scanner is running before the outside broadcast is sent.
        await(() -> !found.isEmpty());
        Intent intent = new Intent(Scanner.ACTION_FOUND).putExtra("type", TransportType.toIndex(TransportType.Wifi))
                .putExtra("peer_info", "{\"peer_address\":\"192.0.2.7\",\"peer_name\":\"Robot\",\"device_type\":\"robot\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Delivers the broadcast before the scan is stopped, so the check below covers a running
        // scanner.
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopScan(TransportType.Wifi);
        assertFalse(found.contains("192.0.2.7"));
    }

    @Test
    public void autoPairingConfirmsNoDeviceItIsNotConnectingTo() {
        Application app = RuntimeEnvironment.getApplication();
        // auto pairing is on for a system app, as on the robot
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Created directly with null as its second argument and initialized by hand, with no
        // manager involved.
        BluetoothConnector connector = new BluetoothConnector(app, null);
        connector.onInitialize();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // A pairing request for a device this connector never set out to connect to.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 1234));
        shadowOf(Looper.getMainLooper()).idle();
        connector.onDeinitialize();
        // Null means the connector never set a pairing confirmation for that device.
        assertNull(shadowOf(device).getPairingConfirmation());
    }

    @Test
    public void taskToHomeServiceIsAckedAndItsReplyReachesTheSubscriber() throws Exception {
        Connection connection = discoverAndConnect();
        Subscriber subscriber = new Subscriber();
        // Registered on the process-wide default bus, hence the unregister in finally.
        EventBus.getDefault().register(subscriber);
        try {
            // Messages from the robot are forwarded to EventBusDispatcher, which is expected to
            // post them as the SearchPresenterEvent the subscriber receives.
            manager.addReceiveDataCallback(connection, new Receiver());
            AtomicBoolean acked = new AtomicBoolean();
            manager.sendOver(connection).withTarget(StandInRobot.HOME_SERVICE)
                    .withParam("task", "GET_ROBOT_INFO").withParam("sender", SEARCH_PRESENTER)
                    .withParam("requestUser", "user-1").start(new Result(acked));
            // Both the send's success and the robot's reply are needed: the ack alone does not
            // show that the reply was routed.
            await(() -> acked.get() && subscriber.event.get() != null);
            // The mibo id the robot was started with comes back, and admin echoes the requestUser
            // parameter.
            assertEquals("mibo-1", subscriber.event.get().getMessage().getStringParam("mibo_id"));
            assertEquals("user-1", subscriber.event.get().getMessage().getStringParam("admin"));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void avatarFileTransferCompletes() throws Exception {
        Connection connection = discoverAndConnect();
        // larger than one V1 chunk, so the transfer goes on after the robot's first ack
        byte[] avatar = new byte[150_000];
        // A fixed seed, so every run sends the same bytes.
        new Random(1).nextBytes(avatar);
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), avatar);
        AtomicBoolean sent = new AtomicBoolean();
        manager.sendOver(connection).withTarget(StandInRobot.HOME_SERVICE).setFile(file)
                .withParam("task", "UPDATE_CONTACT_INFO")
                .withParam("contact", "{\"id\":\"c-1\",\"nickName\":\"Dad\"}").start(new Result(sent));
        await(sent::get);
        // The robot's first received file must match the sent bytes exactly, which shows every
        // chunk arrived in order.
        assertArrayEquals(avatar, Files.readAllBytes(robot.receivedFiles.get(0).toPath()));
        assertEquals("Dad", robot.contacts.getJSONObject(0).getString("nickName"));
    }

    @Test
    public void aFileThatCannotBeReadFailsItsSend() throws Exception {
        Connection connection = discoverAndConnect();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Nothing exists at this path, so the send must end in the error handler of startRx.
        manager.sendOver(connection).withTarget(StandInRobot.HOME_SERVICE).setFilePath("/nonexistent/avatar.png")
                .withParam("task", "UPDATE_CONTACT_INFO").startRx().subscribe(p -> { }, failure::set);
        await(() -> failure.get() != null);
        // The failure must happen before anything reaches the robot.
        assertTrue(robot.receivedFiles.isEmpty());
    }

    @Test
    public void aSendWithNoParametersCompletes() throws Exception {
        Connection connection = discoverAndConnect();
        AtomicBoolean completed = new AtomicBoolean();
        // With no parameters, only onComplete shows that the send finished.
        manager.sendOver(connection).withTarget(StandInRobot.HOME_SERVICE).startRx()
                .subscribe(p -> { }, e -> { }, () -> completed.set(true));
        await(completed::get);
    }

    /**
     * A Wifi connect to port 1 on loopback must report an error code through onError.
     */
    @Test
    public void connectingToAnAbsentRobotReportsTheError() throws Exception {
        ConnectParams params = new ConnectParams();
        params.addParam("port", "1");
        AtomicInteger error = new AtomicInteger();
        manager.connect(TransportType.Wifi, "127.0.0.1", params, false, new Callback(new AtomicReference<>(), error));
        await(() -> error.get() != 0);
        // The exact error code the Wifi connector reports for this connect.
        assertEquals(12289, error.get());
    }

    @Test
    public void relayLinksToTheRobotAndCarriesTasks() throws Exception {
        // The relay login points the relay at the robot's port; the host passed to
        // connectOverRelay fills the %s.
        ConnectParams params = relayLogin();
        Connection connection = connectOverRelay("localhost", params);
        AtomicBoolean acked = new AtomicBoolean();
        manager.sendOver(connection).withTarget(StandInRobot.HOME_SERVICE)
                .withParam("task", "OPEN_FAMILY_CODE").start(new Result(acked));
        await(acked::get);
        // The robot's first received message must carry the task in its content object.
        assertEquals("OPEN_FAMILY_CODE", robot.received.get(0).getJSONObject("content").getString("task"));
    }

    @Test
    public void relayThroughAnotherHostReplacesTheLoggedInLink() throws Exception {
        ConnectParams params = relayLogin();
        connectOverRelay("localhost", params);
        // the same relay under its address is another host name: the logged-in client logs out first
        assertEquals("127.0.0.1", connectOverRelay("127.0.0.1", params).getPeerAddress());
    }

    @Test
    public void aFailedRelayReportsItsErrorAndWifiStillConnects() throws Exception {
        // Keeps the %s for the host but names port 1 for the relay.
        System.setProperty("com.braririo.lib.net.relay", "ws://%s:1");
        ConnectParams params = new ConnectParams();
        params.addParam("access_token", "token");
        AtomicInteger error = new AtomicInteger();
        manager.connect(TransportType.Internet, "localhost", params, false, new Callback(new AtomicReference<>(), error));
        await(() -> error.get() != 0);
        // After the failed relay attempt, a Wifi discovery and connect must still succeed.
        assertTrue(discoverAndConnect().isAlive());
    }

    private Connection discoverAndConnect() throws Exception {
        AtomicReference<ConnectableDevice> found = new AtomicReference<>();
        // compareAndSet keeps the first device of type robot and ignores later finds, including
        // repeats of the same device.
        manager.startScan(TransportType.Wifi, device -> {
            if ("robot".equals(device.getDeviceType())) {
                found.compareAndSet(null, device);
            }
        }, null);
        await(() -> found.get() != null);
        // The scan is stopped before connecting.
        manager.stopScan(TransportType.Wifi);
        assertEquals("SERIAL-1", found.get().getId());
        assertEquals("mibo-1", found.get().getExtra().get("mibo_id"));

        ConnectParams params = new ConnectParams();
        // Uses the port the robot advertised while being discovered.
        params.addParam("port", found.get().getConnectorPort());
        AtomicReference<Connection> connection = new AtomicReference<>();
        // The connect overload without the boolean; onError writes into a counter the caller never
        // reads.
        manager.connect(TransportType.Wifi, found.get().getAddress(), params, new Callback(connection, new AtomicInteger()));
        await(() -> connection.get() != null);
        return connection.get();
    }

    /** Points the relay at the stand-in robot and returns the phone's login for it. */
    private ConnectParams relayLogin() {
        // %s is left for the host that connectOverRelay passes in; the port comes from the robot.
        System.setProperty("com.braririo.lib.net.relay", "ws://%s:" + robot.relayPort());
        ConnectParams params = new ConnectParams();
        params.addParam("access_token", "token");
        params.addParam("user", "u-s-1#x");
        params.addParam("password", "pw");
        params.addParam("miboId", "mibo-1");
        params.addParam("clientId", "1-mibo-1-1-phone");
        return params;
    }

    private Connection connectOverRelay(String host, ConnectParams params) throws Exception {
        AtomicReference<Connection> connection = new AtomicReference<>();
        // Waits for onConnected only; a relay error would surface as the timeout in await.
        manager.connect(TransportType.Internet, host, params, false, new Callback(connection, new AtomicInteger()));
        await(() -> connection.get() != null);
        return connection.get();
    }

    /**
     * Polls for up to 15 seconds. Each pass checks the condition, then asserts the deadline has
     * not passed, drains the main looper and sleeps 20 ms. A condition that turns true at the last
     * check still passes.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Hands messages to the event bus as the app's receive callback does. */
    private static class Receiver implements ConnectionManager.ReceiveDataCallback {
        @Override
        public void onReceiveMessage(Connection conn, Message msg) {
            EventBusDispatcher.getInstance().dispatchEvent(msg);
        }

        @Override
        public void onReceiveFile(Connection conn, String fileUrl, Message msg) {
        }

        @Override
        public void onFileStart(Connection conn, Message msg) {
        }

        @Override
        public void onFileProgress(Connection conn, Message msg, double percent) {
        }
    }

    /**
     * Only onSuccess sets the flag; a failed send is ignored, so the awaiting test fails by timing
     * out.
     */
    private static class Result implements ConnectionManager.SendResultCallback {
        private final AtomicBoolean mDone;

        Result(AtomicBoolean done) {
            mDone = done;
        }

        @Override
        public void onProgress(double progress) {
        }

        @Override
        public void onSuccess() {
            mDone.set(true);
        }

        @Override
        public void onFail(Throwable ex) {
        }
    }

    /**
     * onConnected stores the connection and onError the code, and disconnects are ignored. Tests
     * wait for a non-zero code, so the starting value 0 means nothing has been reported yet.
     */
    private static class Callback implements ConnectionManager.ConnectCallback {
        private final AtomicReference<Connection> mConnection;
        private final AtomicInteger mError;

        Callback(AtomicReference<Connection> connection, AtomicInteger error) {
            mConnection = connection;
            mError = error;
        }

        @Override
        public void onConnected(Connection conn) {
            mConnection.set(conn);
        }

        @Override
        public void onDisconnected(Connection conn, String reason) {
        }

        @Override
        public void onError(Connection conn, int errorCode) {
            mError.set(errorCode);
        }
    }
}
