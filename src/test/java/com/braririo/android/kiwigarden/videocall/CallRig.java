/*
 * Builds a fresh video-call fixture for each test. The constructor starts a room server and a
 * signaling server on loopback, registers two accounts, points the app at both servers through
 * system properties, and stores a user, robot, push info and authorization in the app properties.
 * startService then runs SignalingService and waits for its login, and loginRobot adds the robot
 * as a second signaling client. close stops the parts that were started and clears both
 * properties. await is the polling helper that the call tests share and that runs the main looper
 * between polls.
 */
package com.braririo.android.kiwigarden.videocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.push.PushInfo;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.signaling.MiboSignalingApi;
import com.braririo.android.kiwigarden.signaling.SignalingPeer;
import com.braririo.android.kiwigarden.signaling.SignalingServer;
import com.braririo.lib.backend.BackendClientFactory;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.my.api.xpc.RoomServer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The stand-in signaling and room servers, a signed-up user with a robot, the app's signaling
 * service bound for the screens, and the robot as a second signaling user.
 */
class CallRig {
    static final String ROBOT_ID = "r1";
    final RoomServer room;
    final SignalingServer signaling;
    final Application app = RuntimeEnvironment.getApplication();
    final String myClientId;
    ServiceController<SignalingService> service;
    SignalingPeer robot;

    CallRig() throws Exception {
        room = new RoomServer().startAndWait();
        // The signaling server's real port is read back through getPort in every URL built below,
        // so its number never has to be known in advance.
        signaling = new SignalingServer(0, null, room, "turn:127.0.0.1:3478").startAndWait();
        // The account me with secret matches the PUSH_INFO stored below; robot with secret2 is the
        // account loginRobot uses.
        signaling.addAccount("me", "secret");
        signaling.addAccount("robot", "secret2");
        System.setProperty(MiboSignalingApi.SIGNALING_PROPERTY, "ws://127.0.0.1:" + signaling.getPort());
        // the position lookup gets the room server's plain 404 and stops
        System.setProperty(BackendClientFactory.BACKEND_PROPERTY, "http://127.0.0.1:" + room.getPort());
        // The device id dev1 is the last part of myClientId, which also holds MIBO_ID m1 and the
        // user id c1; startService counts logins under this id, so it must match the id the app
        // composes.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        myClientId = "1-m1-c1-dev1";

        AppProperties p = ((KGApplication) app).getAppProperties();
        Robot r = new Robot();
        r.setId(ROBOT_ID);
        p.setProperty(PropertyKey.ROBOT, r);
        p.setProperty(PropertyKey.ADMIN_ID, "a1");
        p.setProperty(PropertyKey.USER, new Contact("c1", "Me", ""));
        p.setProperty(PropertyKey.MIBO_ID, "m1");
        p.setProperty(PropertyKey.PUSH_INFO, new PushInfo("me", "secret", ""));
        NuwaOAuthAuthorize authorize = new NuwaOAuthAuthorize();
        authorize.setAccess_token("token1");
        p.setProperty(PropertyKey.AUTHORIZATION, authorize);
    }

    /** Starts the signaling service and waits until it is logged in. */
    void startService() throws Exception {
        // the app's own login handling (its server lists) ends with this broadcast, once for
        // each login the server answered (the app may send two as it connects)
        int[] loggedIn = {0};
        // The receiver is registered before the service is created, so no login broadcast can be
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(MiboSignalingApi.EXTRA_LOGIN_STATE, 0) == MiboSignalingApi.STATE_LOGIN) {
                    loggedIn[0]++;
                }
            }
        }, new IntentFilter(MiboSignalingApi.ACTION_LOGIN_STATE_CHANGED));
        service = Robolectric.buildService(SignalingService.class).create();
        // Robolectric answers the app's bindService calls for SignalingService with this
        // controller's binder, so the screens bind to the service started here.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, SignalingService.class), service.get().onBind(null));
        // The broadcast count must equal the server's login count for this client id, so each
        // login the app sent has been answered and not only the first.
        await(() -> loggedIn[0] > 0 && loggedIn[0] == signaling.logins(myClientId));
    }

    void loginRobot() throws Exception {
        // The robot's client id follows the same pattern as the app's, with the robot account's
        // MIBO_ID m1, ROBOT_ID and its own device id dev2.
        robot = new SignalingPeer("ws://127.0.0.1:" + signaling.getPort(), "robot", "secret2", "2-m1-" + ROBOT_ID + "-dev2");
        robot.login();
    }

    /**
     * Polls up to 200 times with a 50 ms sleep, about ten seconds, running the main looper each
     * round so posted callbacks can make the condition true; one last check throws AssertionError
     * on timeout.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        if (!condition.call()) throw new AssertionError("timed out");
    }

    /**
     * The null checks let close run even when startService or loginRobot never ran.
     */
    void close() throws Exception {
        if (robot != null) robot.closeBlocking();
        if (service != null) service.destroy();
        signaling.stop();
        room.stop();
        // Clearing the properties keeps the next rig or test from reaching servers that are
        // already stopped.
        System.clearProperty(MiboSignalingApi.SIGNALING_PROPERTY);
        System.clearProperty(BackendClientFactory.BACKEND_PROPERTY);
    }
}
