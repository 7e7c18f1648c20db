// The program's start (a launcher, not a test): starts the stand-ins on loopback, launches SplashActivity in Robolectric and prints each screen reached with its visible texts.
package com.braririo.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.signaling.SignalingServer;
import com.braririo.android.kiwigarden.splash.SplashActivity;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.stubs.backend.BackendServer;
import com.braririo.stubs.nlp.NlpServer;
import com.my.api.xpc.RoomServer;

import io.moquette.broker.Server;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Run: mvn -B -q test -Dtest=StartProgram (add -Dstart.oobe=true to start as a phone that is
 * set up: logged in, robot known). Named so that a plain "mvn test" leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    private static BackendServer sBackend;
    private static StandInRobot sRobot;
    private static RoomServer sRoom;
    private static SignalingServer sSignaling;
    private static Server sBroker;
    private final Set<String> mServices = new HashSet<>();

    /** Runs before the application is created, so KGApplication.onCreate reads these settings. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        // the framework's leak warnings would bury the start's lines
        dalvik.system.CloseGuard.setReporter(new dalvik.system.CloseGuard.Reporter() {
            @Override
            public void report(String message, Throwable allocationSite) {
            }

            @Override
            public void report(String message) {
            }
        });
        sBackend = BackendServer.start(0);
        new NlpServer().mount(sBackend.httpServer());
        sRobot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, 0);
        sRobot.addStory("Three Little Pigs", "pigs-1", "The straw house", true);
        sRobot.addStory("Three Little Pigs", "pigs-2", "The brick house", false);
        sRobot.addStory("Red Riding Hood", "hood-1", "Into the woods", false);
        sRobot.iotDevices.put(new JSONObject("{\"name\":\"Desk plug\",\"did\":\"plug.1\",\"pd_id\":130,\"props\":{\"common.power.power\":\"off\"}}"))
                .put(new JSONObject("{\"name\":\"Hall lamp\",\"did\":\"lamp.2\",\"pd_id\":150,\"props\":{\"common.light.power\":\"on\",\"common.light.bright\":60}}"))
                .put(new JSONObject("{\"name\":\"Good night\",\"did\":\"us_3\",\"pd_id\":363}"));
        sRobot.places.put(new JSONObject().put("name", "Kitchen")).put(new JSONObject().put("name", "Living room"))
                .put(new JSONObject().put("name", "Bedroom"));
        sRoom = new RoomServer().startAndWait();
        sSignaling = new SignalingServer(0, null, sRoom, "turn:127.0.0.1:3478").startAndWait();
        sSignaling.setTokenCheck(sBackend::isIssued);
        sBroker = new Server();
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "0");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        sBroker.startServer(config);
        System.setProperty("com.braririo.lib.net.broadcast", "127.0.0.1");
        System.setProperty("com.braririo.lib.net.relay", "ws://127.0.0.1:" + sRobot.relayPort());
        System.setProperty("kiwigarden.signaling", "ws://127.0.0.1:" + sSignaling.getPort());
        System.setProperty("kiwigarden.push.broker", "tcp://127.0.0.1:" + sBroker.getPort());
        System.out.println("stand-ins: backend " + sBackend.url() + ", robot SERIAL-1 (link port "
                + sRobot.linkPort() + "), signaling port " + sSignaling.getPort() + ", MQTT port " + sBroker.getPort());
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        sBroker.stopServer();
        sSignaling.stop();
        sRoom.stop();
        sRobot.stop();
        sBackend.stop();
    }

    @Test
    public void start() throws Exception {
        KGApplication app = (KGApplication) RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("start.oobe")) {
            AppProperties properties = app.getAppProperties();
            Robot robot = new Robot();
            robot.setId(sRobot.serial);
            properties.setProperty(PropertyKey.ROBOT, robot);
            properties.setProperty(PropertyKey.MIBO_ID, sRobot.miboId);
            properties.setProperty(PropertyKey.PRODUCT, "KEBBI_AIR");
            properties.setProperty(PropertyKey.SKU_ID, sRobot.sku);
            properties.setProperty(PropertyKey.USER, new Contact("7", "Me", ""));
            properties.setProperty(PropertyKey.ADMIN_ID, "7");
            NuwaOAuthAuthorize authorize = new NuwaOAuthAuthorize();
            authorize.setAccess_token(sBackend.issueToken("nuwa", "7"));
            properties.setProperty(PropertyKey.AUTHORIZATION, authorize);
            properties.setProperty(PropertyKey.ALREADY_OOBE, true);
        }
        long start = SystemClock.uptimeMillis();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int hop = 0; activity != null && hop < 5; hop++) {
            System.out.println("screen after " + (SystemClock.uptimeMillis() - start) + " ms: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            Intent next = null;
            // the main looper's clock keeps pace with the real time the stand-ins answer in
            for (int i = 0; i < 60 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                startServices(app);
                next = shadowOf(app).getNextStartedActivity();
            }
            activity = next == null || next.getComponent() == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("robot link connected: " + AutoConnectHelper.getInstance().isConnected());
        if (Boolean.getBoolean("start.oobe")) {
            String clientId = "1-" + sRobot.miboId + "-7-" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            System.out.println("signaling logged in as " + clientId + ": " + sSignaling.isOnline(clientId));
        }
    }

    /**
     * Creates the app's own services it started, once each, as Android would. The libraries'
     * services (robot link, MQTT) are bound by their clients, and Robolectric runs those itself
     * (robolectric.bindRealServices).
     */
    private void startServices(KGApplication app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // A later start of a service already created here is dropped without a new
            // startCommand, whereas Android calls onStartCommand again for each startService on a
            // running service, with a rising start id. This also passes flags 0 and start id 1 for
            // the one start it delivers.
            if (name.startsWith(app.getPackageName()) && mServices.add(name)) {
                System.out.println("service started: " + name);
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create()
                        .startCommand(0, 1);
            }
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
