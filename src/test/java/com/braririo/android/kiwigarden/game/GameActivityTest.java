/*
 * Logs in against a BackendServer and a StandInRobot and waits for AutoConnectHelper to hold a
 * connection. It then opens GameActivity, taps the second game tile, and checks the message the
 * robot receives and the toast shown.
 */
package com.braririo.android.kiwigarden.game;

import static org.junit.Assert.assertEquals;
import static com.braririo.android.kiwigarden.oobe.login.LoginActivityTest.await;

import android.view.ViewGroup;
import android.widget.TextView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.oobe.login.LoginActivityTest;
import com.braririo.standin.StandInRobot;
import com.braririo.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class GameActivityTest {
    private BackendServer mBackend;
    private StandInRobot mRobot;

    @Before
    public void setUp() throws Exception {
        mBackend = BackendServer.start(0);
        mRobot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, 0);
        LoginActivityTest.logIn(mBackend, mRobot);
        // Waits for AutoConnectHelper to report a connection, so the activity built in the test
        // starts with one available.
        await(() -> AutoConnectHelper.getInstance().getAvailableConnection() != null);
    }

    @After
    public void tearDown() throws Exception {
        mRobot.stop();
        mBackend.stop();
    }

    @Test
    public void tappedGameStartsOnTheRobot() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup games = activity.findViewById(R.id.game_recycler);
        // The rows arrive asynchronously, so the list must hold three before the second one, at
        // index 1, is read and tapped.
        await(() -> games.getChildCount() == 3);
        assertEquals("比手畫腳", ((TextView) games.getChildAt(1).findViewById(R.id.itemName)).getText().toString());
        games.getChildAt(1).performClick();
        // receivedBy returns null until the robot has a message for HOME_APP. The message's name
        // field must carry the game's identifier, and the toast must repeat the tile's label.
        await(() -> mRobot.receivedBy(StandInRobot.HOME_APP) != null);
        assertEquals("games_Charades", mRobot.receivedBy(StandInRobot.HOME_APP).getString("name"));
        assertEquals("比手畫腳", ShadowToast.getTextOfLatestToast());
    }
}
