/*
 * Checks the drag that sends a recognized food from SendActivity to the robot. dragFood builds the
 * screen with an apple as the intent's item and feeds touch events to its card. With a linked
 * robot, a drag past half the screen delivers the food to the robot and the screen finishes.
 * Without a robot, a dialog leads to SearchActivity, and a card dragged back to rest does nothing.
 * A further test sends the extras through a Parcel before building the screen.
 */
package com.braririo.android.kiwigarden.pet.send;

import static com.braririo.android.kiwigarden.pet.PetScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.oobe.login.LoginActivityTest;
import com.braririo.android.kiwigarden.oobe.search.SearchActivity;
import com.braririo.android.kiwigarden.utils.ScreenUtils;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognition;
import com.braririo.standin.StandInRobot;
import com.braririo.stubs.backend.BackendServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
    private StandInRobot robot;
    private BackendServer backend;

    @After
    public void tearDown() throws Exception {
        // Only the first test starts a robot and a backend, so either may still be null here.
        if (robot != null) robot.stop();
        if (backend != null) backend.stop();
    }

    @Test
    public void foodDraggedPastHalfTheScreenReachesTheRobot() throws Exception {
        backend = BackendServer.start(0);
        robot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, 0);
        // signed in after the Wi-Fi search, the app links the robot
        LoginActivityTest.logIn(backend, robot);
        // Waiting for the link before the drag makes the drag find a connected robot rather than
        // the no-robot path.
        await(() -> AutoConnectHelper.getInstance().getAvailableConnection() != null);

        SendActivity activity = dragFood();

        // receivedBy returns null until a message reaches HOME_APP. The id 3 checked next is the
        // apple's id from dragFood.
        await(() -> robot.receivedBy(StandInRobot.HOME_APP) != null);
        assertEquals(3, robot.receivedBy(StandInRobot.HOME_APP).getInt("id"));
        assertEquals("food", robot.receivedBy(StandInRobot.HOME_APP).getString("category"));
        await(activity::isFinishing);
    }

    @Test
    public void withNoRobotTheDragOffersTheConnectionScreen() throws Exception {
        // This test starts no robot and no backend.
        SendActivity activity = dragFood();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog's positive button is the one expected to open the connection screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued, so the get below still returns it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void foodDraggedPastHalfAndBackToRestIsNotSent() throws Exception {
        SendActivity activity = dragFood(true);

        // Idling runs any work the release posted. After that, no dialog may exist and the screen
        // must not be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFoodWithoutItsFullnessCrossesAParcelToTheSendScreen() throws Exception {
        // The JSON gives the food no fullness field, and the screen must still cope with it after
        // the parcel round trip.
        PetRecognition apple = new Gson().fromJson("{\"id\":3,\"type\":\"food\",\"i18n\":{\"name\":\"Apple\"}}", PetRecognition.class);
        // on a phone the extras of the intent that opens the screen cross a parcel
        Parcel parcel = Parcel.obtain();
        new Intent(RuntimeEnvironment.getApplication(), SendActivity.class)
                .putExtra("type", SendPresenter.RECOGNITION).putExtra("item", apple).writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed; otherwise createFromParcel would start reading at the
        // end of the written data.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        SendActivity activity = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.scrollLayout) != null);
        // The screen not finishing shows that it accepted the parceled item.
        assertFalse(activity.isFinishing());
    }

    private static SendActivity dragFood() throws Exception {
        return dragFood(false);
    }

    /** Drags the food card past half the screen, with takenBack down to rest again, and lets go. */
    private static SendActivity dragFood(boolean takenBack) throws Exception {
        PetRecognition apple = new Gson().fromJson("{\"id\":3,\"type\":\"food\",\"i18n\":{\"name\":\"Apple\"}}", PetRecognition.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class)
                .putExtra("type", SendPresenter.RECOGNITION).putExtra("item", apple);
        SendActivity activity = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.scrollLayout) != null);
        View card = activity.findViewById(R.id.scrollLayout);
        // The y positions follow the display height. For a height of 800, the finger goes down at
        // 799 and moves to 398, two pixels above the midline. When the card is taken back, the
        // finger returns to 799 before lifting.
        int height = ScreenUtils.getDisplayMetrics(activity).heightPixels;
        touch(card, MotionEvent.ACTION_DOWN, height - 1);
        touch(card, MotionEvent.ACTION_MOVE, height / 2 - 2);
        if (takenBack) touch(card, MotionEvent.ACTION_MOVE, height - 1);
        touch(card, MotionEvent.ACTION_UP, takenBack ? height - 1 : height / 2 - 2);
        return activity;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at x 10 with no meta state. The event is recycled
        // once dispatched, because obtained events come from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
