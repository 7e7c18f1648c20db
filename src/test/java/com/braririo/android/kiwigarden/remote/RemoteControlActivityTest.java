/*
 * Drives the remote-control screen under Robolectric and checks which command strings reach the
 * robot controller. Each test builds the activity and idles the main looper so the fragment and
 * any dialog settle. recordCommands then attaches a presenter whose controller appends every sent
 * command to a list, and press or raw touch events feed the joystick views. Most checks look only
 * at the first and last entries, so commands sent in the middle of a gesture do not affect them.
 * Without a robot link, a reconnect dialog appears and its positive button opens the search
 * screen.
 */
package com.braririo.android.kiwigarden.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.remote.RemoteController;
import com.braririo.android.kiwigarden.oobe.search.SearchActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class RemoteControlActivityTest {

    @Test
    public void withNoRobotLinkTheConnectionDialogShows() {
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        // Showing the dialog is posted to the main looper, so idling it first is what lets
        // getLatestAlertDialog find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.try_reconnect_message),
                shadowOf(dialog).getMessage().toString());
        // The button's click handler only posts its work, which is why the looper is idled again
        // before the started activity is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the recorded intent, so a second call in this test would
        // no longer see the search screen.
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joystickMoveSendsTheMoveCommand() {
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        List<String> sent = recordCommands(activity);

        View stick = activity.findViewById(R.id.remote_move_stick);
        // The point is the horizontal middle of the stick at y 0, its top edge, which the test
        // treats as pushed fully ahead.
        press(stick, stick.getWidth() / 2f, 0);
        // pushed straight ahead to the edge: forward, no turn; let go: stop
        assertEquals("move 0.21333335 0.0", sent.get(0));
        // The release from press comes last, so the final entry must be the all-zero stop command.
        assertEquals("move 0.0 0.0", sent.get(sent.size() - 1));
    }

    @Test
    public void joystickCancelledByItsParentStopsTheRobot() {
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        List<String> sent = recordCommands(activity);

        View stick = activity.findViewById(R.id.remote_move_stick);
        // The draw has to come before the down event for the same reason as in press; without it
        // the stick would have no centre to measure from.
        stick.draw(new Canvas(Bitmap.createBitmap(stick.getWidth(), stick.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stick.getWidth() / 2f, 0, 0));
        // a scrolling parent takes the gesture over: the stick gets a cancel instead of an up
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, stick.getWidth() / 2f, 0, 0));
        // The first command is the same one the plain press produces, because the down event
        // happens at the same point.
        assertEquals("move 0.21333335 0.0", sent.get(0));
        assertEquals("move 0.0 0.0", sent.get(sent.size() - 1));
    }

    @Test
    public void syncedHandsMirrorTheRightStickToTheLeftHand() throws Exception {
        RemoteControlActivity activity = Robolectric.buildActivity(RemoteControlActivity.class).setup().get();
        List<String> sent = recordCommands(activity);

        // a click in an earlier test leaves ButterKnife's debouncer shut until a looper it no longer has runs
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so set takes null as its target; without reopening the debouncer,
        // the click below would be swallowed and the sync button would not be selected.
        enabled.set(null, true);
        activity.findViewById(R.id.remote_sync_btn).performClick();
        assertTrue(activity.findViewById(R.id.remote_sync_btn).isSelected());
        View left = activity.findViewById(R.id.remote_left_hand_stick);
        // With sync on, the left stick is pressed at its left edge and must send nothing, so the
        // list stays empty.
        press(left, 0, left.getHeight() / 2f);
        assertTrue(sent.isEmpty());
        View right = activity.findViewById(R.id.remote_right_hand_stick);
        press(right, right.getWidth(), right.getHeight() / 2f);
        // The right stick, pressed at its right edge, sends its own command first and then the
        // mirrored left-hand command with the first number negated.
        assertEquals("right_hand 555 0", sent.get(0));
        assertEquals("left_hand -555 0", sent.get(1));
    }

    /** Puts a presenter on the shown remote control whose controller keeps the commands it builds. */
    private static List<String> recordCommands(RemoteControlActivity activity) {
        // The fragment in content_frame is looked up only after the looper has run, because until
        // then its transaction can still be pending.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> sent = new ArrayList<>();
        RemoteControlFragment fragment = (RemoteControlFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // attachView binds this presenter to the fragment, so the fragment's stick input is turned
        // into commands sent through this anonymous controller; release has nothing to free.
        new RemoteControlPresenter(new RemoteController() {
            @Override
            public void send(String action) {
                sent.add(action);
            }

            @Override
            public void release() {
            }
        }).attachView(fragment);
        return sent;
    }

    /** Presses the stick at the point and lets go; the stick takes its centre when drawn. */
    private static void press(View stick, float x, float y) {
        stick.draw(new Canvas(Bitmap.createBitmap(stick.getWidth(), stick.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and one point, so the gesture is a tap at that spot with no
        // move events in between.
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
