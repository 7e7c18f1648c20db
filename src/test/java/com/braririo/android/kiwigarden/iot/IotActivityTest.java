/*
 * Tests the IoT screens with a StandInRobot holding one plug and one scene, where a tap chain from
 * the device list to an action must switch the plug on. Without a robot, bundled devices and
 * scenes show, adding a device offers a download, and a scene takes new events. A last test runs
 * MijiaAuthManager directly and checks the failure text it reports. await and row drive the main
 * looper and lay out lists until rows appear.
 */
package com.braririo.android.kiwigarden.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braririo.android.kiwigarden.IotConstants;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.iot.action.IotActionActivity;
import com.braririo.android.kiwigarden.iot.device.IotDeviceActivity;
import com.braririo.android.kiwigarden.iot.scene.IotSceneActivity;
import com.braririo.android.kiwigarden.oobe.login.LoginActivityTest;
import com.braririo.lib.net.Connection;
import com.braririo.standin.StandInRobot;
import com.braririo.stubs.backend.BackendServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class IotActivityTest {
    /**
     * The plug starts with its power property off, and the first test waits for that same object
     * to read on.
     */
    private static final String PLUG = "{\"name\":\"Desk plug\",\"did\":\"plug.1\",\"pd_id\":130,\"props\":{\"common.power.power\":\"off\"}}";
    private static final String SCENE = "{\"name\":\"Movie time\",\"did\":\"us_2\",\"pd_id\":363}";
    private BackendServer mBackend;
    private StandInRobot mRobot;

    /** The helper is one per JVM: a link an earlier test's app left must not count as this app's. */
    @Before
    @After
    public void dropLeftLink() {
        // Both annotations are on this method, so the link is marked dead before and after each
        // test. When no link exists there is nothing to do.
        Connection left = AutoConnectHelper.getInstance().getAvailableConnection();
        if (left != null) left.setAlive(false);
    }

    @After
    public void tearDown() throws Exception {
        // Only the first test starts the backend and the robot, so both fields can still be null
        // here.
        if (mRobot != null) mRobot.stop();
        if (mBackend != null) mBackend.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 15 seconds. Each round advances the main looper by 20 ms of its clock
        // and then sleeps 20 ms of real time, so both posted work and other threads move on.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            // A condition already true at the first check returns at once; otherwise the deadline
            // fails the test with the message timed out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The list's row at index, once laid out. */
    private static android.view.View row(android.app.Activity activity, int listId, int index) throws InterruptedException {
        ViewGroup list = activity.findViewById(listId);
        await(() -> {
            // Layout is repeated on each poll, so rows the adapter received since the last round
            // become children. Only rows that fit in 1080 by 1920 are counted.
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > index;
        });
        return list.getChildAt(index);
    }

    @Test
    public void theRobotsDeviceListLeadsToAnActionThatSwitchesTheRobotsDevice() throws Exception {
        mBackend = BackendServer.start(0);
        mRobot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, 0);
        JSONObject plug = new JSONObject(PLUG);
        // JSONArray.put keeps the same plug object, so changes the robot makes to it are visible
        // later through plug.
        mRobot.iotDevices.put(plug).put(new JSONObject(SCENE));
        LoginActivityTest.logIn(mBackend, mRobot);
        await(() -> AutoConnectHelper.getInstance().getAvailableConnection() != null);

        IotActivity activity = Robolectric.buildActivity(IotActivity.class).setup().get();
        android.view.View device = row(activity, R.id.iot_device_recycler, 0);
        assertEquals("Desk plug", ((TextView) device.findViewById(R.id.iot_device_name)).getText().toString());
        assertEquals("Movie time", ((TextView) row(activity, R.id.iot_scene_recycler, 0).findViewById(R.id.iot_scene_name)).getText().toString());
        // Each click records an intent rather than opening a screen, and the test builds each next
        // activity from that intent itself.
        device.findViewById(R.id.iot_device_imageBtn).performClick();

        Intent deviceIntent = shadowOf(activity).getNextStartedActivity();
        IotDeviceActivity deviceActivity = Robolectric.buildActivity(IotDeviceActivity.class, deviceIntent).setup().get();
        row(deviceActivity, R.id.props_recycler, 0).findViewById(R.id.actionSend).performClick();

        Intent actionIntent = shadowOf(deviceActivity).getNextStartedActivity();
        assertEquals("common.power.set_power", actionIntent.getStringExtra("prop"));
        IotActionActivity actionActivity = Robolectric.buildActivity(IotActionActivity.class, actionIntent).setup().get();
        android.view.View powerOn = row(actionActivity, R.id.actions_recycler, 0);
        // typed: the keyboard edits the field's text in place
        ((EditText) powerOn.findViewById(R.id.actionText)).getText().append("desk plug");
        powerOn.findViewById(R.id.actionSend).performClick();

        // The command reaches the robot asynchronously; the plug's power must read on and the
        // success toast must show.
        await(() -> "on".equals(plug.optJSONObject("props").optString("common.power.power")));
        await(() -> "Send cmd successfully.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutARobotTheBundledDevicesShowAndAddOffersMiHome() throws Exception {
        IotActivity activity = Robolectric.buildActivity(IotActivity.class).setup().get();
        // Without a robot the bundled list shows, and its second row, at index 1, is the lamp.
        TextView lamp = row(activity, R.id.iot_device_recycler, 1).findViewById(R.id.iot_device_name);
        assertEquals("Lamp", lamp.getText().toString());

        activity.findViewById(R.id.add_iot_device_layout).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.iot_dialog_mi_home_not_found), shadowOf(dialog).getMessage().toString());
        // The positive button must start an intent whose data is the download URL from
        // IotConstants.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IotConstants.XIAOMI_HOME_DOWNLOAD_URL, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aBundledSceneOpensAndAPickedEventAddsItsRow() throws Exception {
        IotActivity home = Robolectric.buildActivity(IotActivity.class).setup().get();
        android.view.View scene = row(home, R.id.iot_scene_recycler, 0);
        assertEquals("Good night", ((TextView) scene.findViewById(R.id.iot_scene_name)).getText().toString());
        scene.findViewById(R.id.iot_scene_imageView).performClick();

        IotSceneActivity activity = Robolectric.buildActivity(IotSceneActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.add_event_button).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // clickOnItem(3) chooses the fourth item of the event list, after which the new event row
        // must hold the time layout.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertNotNull(row(activity, R.id.event_recycler, 0).findViewById(R.id.scene_event_time_layout));
    }

    @Test
    public void mijiaAuthorizationReportsTheStandInsAnswer() throws Exception {
        // AtomicReference carries the callback's answer to the thread that polls for it.
        AtomicReference<String> answer = new AtomicReference<>();
        new MijiaAuthManager(RuntimeEnvironment.getApplication()).startAuthorization(
                new Robot("Robot", "robot", "Robot", "SERIAL-1", "100WW", "", "", "127.0.0.1", "", ""),
                new MijiaAuthManager.MijiaAuthCallback() {
                    @Override
                    public void onSuccess() {
                        answer.set("authorized");
                    }

                    @Override
                    public void onFail(String msg) {
                        answer.set(msg);
                    }
                });
        // Either callback sets the answer, and the test expects the failure path with the
        // not-installed message.
        await(() -> answer.get() != null);
        assertEquals("Mi Home app is not installed", answer.get());
    }
}
