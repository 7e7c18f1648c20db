package com.braririo.android.kiwigarden.pet.send;

import static com.braririo.android.kiwigarden.pet.PetScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.oobe.search.SearchActivity;
import com.braririo.android.kiwigarden.utils.ScreenUtils;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognition;
import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.ConnectableDevice;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.ConnectorManager;
import com.braririo.standin.StandInRobot;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
    private StandInRobot robot;

    @After
    public void tearDown() throws Exception {
        AutoConnectHelper.getInstance().disconnect();
        if (robot != null) robot.stop();
    }

    @Test
    public void foodDraggedPastHalfTheScreenReachesTheRobot() throws Exception {
        System.setProperty("com.braririo.lib.net.broadcast", "127.0.0.1");
        System.setProperty("robolectric.bindRealServices", "true");
        robot = new StandInRobot("SERIAL-1", "generic_cn", "mibo-1").start(7152, 0, 9900);
        // the search screen links the robot and hands the link to the app
        AutoConnectHelper.getInstance().monitor(connectToRobot());

        SendActivity activity = dragFood();

        await(() -> !robot.received.isEmpty());
        JSONObject message = robot.received.get(0);
        assertEquals("[\"com.braririo.app.home\"]", message.getString("targets"));
        assertEquals(3, message.getJSONObject("content").getInt("id"));
        assertEquals("food", message.getJSONObject("content").getString("category"));
        await(activity::isFinishing);
    }

    @Test
    public void withNoRobotTheDragOffersTheConnectionScreen() throws Exception {
        SendActivity activity = dragFood();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }

    private static SendActivity dragFood() throws Exception {
        PetRecognition apple = new Gson().fromJson("{\"id\":3,\"type\":\"food\",\"i18n\":{\"name\":\"Apple\"}}", PetRecognition.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class)
                .putExtra("type", SendPresenter.RECOGNITION).putExtra("item", apple);
        SendActivity activity = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.scrollLayout) != null);
        View card = activity.findViewById(R.id.scrollLayout);
        int height = ScreenUtils.getDisplayMetrics(activity).heightPixels;
        touch(card, MotionEvent.ACTION_DOWN, height - 1);
        touch(card, MotionEvent.ACTION_MOVE, height / 2 - 2);
        touch(card, MotionEvent.ACTION_UP, height / 2 - 2);
        return activity;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Finds the stand-in robot and links to it through the app's connection manager. */
    private static Connection connectToRobot() throws Exception {
        ConnectionManager manager = ((KGApplication) RuntimeEnvironment.getApplication()).getConnectionManager();
        await(() -> ConnectorManager.getInstance().get(TransportType.Wifi) != null
                && ConnectorManager.getInstance().get(TransportType.Wifi).isInitialized());
        AtomicReference<ConnectableDevice> found = new AtomicReference<>();
        manager.startScan(TransportType.Wifi, device -> found.compareAndSet(null, device), null);
        await(() -> found.get() != null);
        manager.stopScan(TransportType.Wifi);
        ConnectParams params = new ConnectParams();
        params.addParam("port", found.get().getConnectorPort());
        AtomicReference<Connection> connection = new AtomicReference<>();
        manager.connect(TransportType.Wifi, found.get().getAddress(), params, new ConnectionManager.ConnectCallback() {
            @Override
            public void onConnected(Connection conn) {
                connection.set(conn);
            }

            @Override
            public void onDisconnected(Connection conn, String reason) {
            }

            @Override
            public void onError(Connection conn, int code) {
            }
        });
        await(() -> connection.get() != null);
        return connection.get();
    }
}
