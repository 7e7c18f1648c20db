package com.braririo.android.kiwigarden.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.standin.StandInRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunClearsSetupDataAndOpensTheIntro() throws Exception {
        KGApplication app = (KGApplication) RuntimeEnvironment.getApplication();
        AppProperties properties = app.getAppProperties();
        // A non-empty SKU id gives the loop below something to watch: the clearing is done once
        // the id reads empty.
        properties.setProperty(PropertyKey.SKU_ID, "left from an earlier setup");

        Robolectric.buildActivity(SplashActivity.class).setup();
        // oobeClear runs on io threads and posts back to the main thread
        for (int i = 0; i < 200 && !properties.getProperty(PropertyKey.SKU_ID).isEmpty(); i++) {
            // Each round runs the callbacks posted to the main thread and then sleeps 10 ms so the
            // io threads can progress; 200 rounds bound the wait to about two seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("", properties.getProperty(PropertyKey.SKU_ID));

        // After 1900 ms of looper time no activity has started, and after another 100 ms the intro
        // has, so the splash's delay is more than 1900 ms and at most 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void afterSetupTheStartConnectsToTheRobotAndOpensHome() throws Exception {
        // Broadcast, relay and signaling all point at loopback so the connection attempts stay on
        // this machine.
        System.setProperty("com.braririo.lib.net.broadcast", "127.0.0.1");
        System.setProperty("com.braririo.lib.net.relay", "ws://127.0.0.1:9");
        System.setProperty("kiwigarden.signaling", "ws://127.0.0.1:9");
        StandInRobot robot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, -1);
        try {
            KGApplication app = (KGApplication) RuntimeEnvironment.getApplication();
            AppProperties properties = app.getAppProperties();
            Robot known = new Robot();
            known.setId("SERIAL-1");
            properties.setProperty(PropertyKey.ROBOT, known);
            properties.setProperty(PropertyKey.MIBO_ID, "4711");
            properties.setProperty(PropertyKey.USER, new Contact("7", "Me", ""));
            NuwaOAuthAuthorize authorize = new NuwaOAuthAuthorize();
            authorize.setAccess_token("token");
            properties.setProperty(PropertyKey.AUTHORIZATION, authorize);
            properties.setProperty(PropertyKey.ALREADY_OOBE, true);
            // the helper is a singleton that outlives an earlier test's application and robot
            // link: it starts afresh here, as KGApplication.onCreate starts it
            ReflectionHelpers.setStaticField(AutoConnectHelper.class, "sInstance", null);
            AutoConnectHelper.getInstance().init(app, app.getConnectionManager(), properties);

            Robolectric.buildActivity(SplashActivity.class).setup();
            // the main looper's clock stands still, so home can only come from the connection
            Intent next = null;
            // The test sleeps 25 ms and runs the main looper once per round, up to 200 rounds or
            // about five seconds, and stops at the first started activity.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(AutoConnectHelper.getInstance().isConnected());
        } finally {
            // Stopping the robot in finally frees its port even when an assertion fails, so a
            // later test can start another robot on 7152.
            robot.stop();
        }
    }

    @Test
    public void aSplashPausedBeforeTheRobotAnswersOpensHomeOnce() throws Exception {
        System.setProperty("com.braririo.lib.net.broadcast", "127.0.0.1");
        System.setProperty("com.braririo.lib.net.relay", "ws://127.0.0.1:9");
        System.setProperty("kiwigarden.signaling", "ws://127.0.0.1:9");
        KGApplication app = (KGApplication) RuntimeEnvironment.getApplication();
        AppProperties properties = app.getAppProperties();
        Robot known = new Robot();
        known.setId("SERIAL-1");
        properties.setProperty(PropertyKey.ROBOT, known);
        properties.setProperty(PropertyKey.MIBO_ID, "4711");
        properties.setProperty(PropertyKey.USER, new Contact("7", "Me", ""));
        properties.setProperty(PropertyKey.ALREADY_OOBE, true);
        ReflectionHelpers.setStaticField(AutoConnectHelper.class, "sInstance", null);
        AutoConnectHelper.getInstance().init(app, app.getConnectionManager(), properties);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // no robot answers; the user leaves the splash and comes back
        splash.pause().resume();
        // 3000 ms of looper time lets every delayed step of the splash run, including any step
        // scheduled again by the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the pause and resume scheduled the home start
        // twice.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
