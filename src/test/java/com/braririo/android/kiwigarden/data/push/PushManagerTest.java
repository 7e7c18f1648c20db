/*
 * Starts an in-process Moquette MQTT broker on loopback and a BackendServer, and points the app at
 * them through system properties. HomeActivity is then started with a token, user 7 and robot 42
 * stored in AppProperties. The broker's intercept handler records every topic filter that is
 * subscribed. Each test waits until the app has subscribed to the unbind topic, and only then does
 * a Paho client publish as the robot. The tests cover a mailbox message, a contact refresh from
 * the backend, and logout on unbind, which shows as IntroActivity being started and ALREADY_OOBE
 * turning false.
 */
package com.braririo.android.kiwigarden.data.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.ContactManager;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.lib.miboserviceclient.model.Role;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.stubs.backend.BackendServer;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's push over MQTT, from HomeActivity's start to the screen, against a broker served on
 * loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    /**
     * The unbind topic for robot 42, the MIBO_ID set in setUp; once it is subscribed, the app's
     * push client is listening.
     */
    private static final String UNBIND_TOPIC = "mibo/v3/server/events/admin/42/robotUnbind";

    /**
     * Written from the broker's threads and read by await on the test thread, hence a
     * copy-on-write list.
     */
    private final List<String> mSubscribed = new CopyOnWriteArrayList<>();
    private Server mBroker;
    private BackendServer mBackend;
    private AppProperties mProperties;
    private String mToken;

    @Before
    public void setUp() throws Exception {
        // the app's singletons outlive an earlier test's application
        ContactManager.destroy();
        // Clearing ourInstance makes AppLogicFunction be built again against this test's
        // application.
        ReflectionHelpers.setStaticField(AppLogicFunction.class, "ourInstance", null);
        mBroker = new Server();
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        // Port 0 lets the broker choose a free port, read back with getPort for both the app and
        // the publisher.
        config.setProperty("port", "0");
        // No websocket listener, clients connect without credentials, and nothing is persisted
        // between tests.
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        mBroker.startServer(config);
        // From here on, every subscribe the app makes lands in mSubscribed.
        mBroker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            // Loop errors are swallowed; a broken session shows up as an await that times out.
            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                mSubscribed.add(msg.getTopicFilter());
            }
        });
        // Set before HomeActivity starts, so the app connects to this broker's port.
        System.setProperty("kiwigarden.push.broker", "tcp://127.0.0.1:" + mBroker.getPort());
        // every other host the app names stays on this machine too
        System.setProperty("com.braririo.lib.net.broadcast", "127.0.0.1");
        System.setProperty("com.braririo.lib.net.relay", "ws://127.0.0.1:9");
        System.setProperty("kiwigarden.signaling", "ws://127.0.0.1:9");
        // MqttAndroidClient works through the manifest's MqttService
        System.setProperty("robolectric.bindRealServices", "true");
        mBackend = BackendServer.start(0);

        mProperties = ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties();
        // The token is for user 7, the same id as the USER contact set below.
        mToken = mBackend.issueToken("nuwa", "7");
        setToken(mToken);
        Contact user = new Contact();
        user.setId("7");
        mProperties.setProperty(PropertyKey.USER, user);
        mProperties.setProperty(PropertyKey.MIBO_ID, "42");
        mProperties.setProperty(PropertyKey.PRODUCT, "KEBBI_AIR");
        // The logout checks expect this flag to turn false.
        mProperties.setProperty(PropertyKey.ALREADY_OOBE, true);
    }

    @After
    public void tearDown() {
        // Only the broker address is cleared; the next setUp sets every property again anyway.
        mBroker.stopServer();
        mBackend.stop();
        System.clearProperty("kiwigarden.push.broker");
    }

    private void setToken(String token) {
        NuwaOAuthAuthorize auth = new NuwaOAuthAuthorize();
        auth.setAccess_token(token);
        mProperties.setProperty(PropertyKey.AUTHORIZATION, auth);
    }

    private HomeActivity startHomeSubscribed() {
        // Subscribing happens after the activity starts, so waiting for the unbind topic keeps a
        // publish from arriving before the app is listening.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> mSubscribed.contains(UNBIND_TOPIC));
        return activity;
    }

    private void publish(String topic, String payload) throws Exception {
        // Each publish uses a fresh client named robot with in-memory persistence; QoS 1 and not
        // retained, so only current subscribers receive it.
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + mBroker.getPort(), "robot", new MemoryPersistence());
        client.connect();
        client.publish(topic, payload.getBytes("UTF-8"), 1, false);
        client.disconnect();
        client.close();
    }

    /**
     * Adds a user to robot 42 through the app's own service client, blocking until the backend
     * answers.
     */
    private static void addUser(String token, long userId, String nickName, Role role) {
        User user = new User();
        user.setUserId(userId);
        user.setNickName(nickName);
        user.setRole(role);
        user.setIdentities(new ArrayList<>());
        ((KGApplication) RuntimeEnvironment.getApplication()).getMiboServiceClient().addMiboUserRx(token, 42L, user).blockingFirst();
    }

    private void awaitLoggedOut() {
        await(() -> {
            // peek leaves the intent in place, so every poll sees the same started activity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && IntroActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Logout must also have cleared ALREADY_OOBE.
        assertTrue(!mProperties.getProperty(PropertyKey.ALREADY_OOBE));
    }

    /**
     * Polls for up to 30 seconds of real time: each round advances the main looper by 20 ms, then
     * sleeps 20 ms so that broker and network threads can make progress.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            // Fails with timed out instead of hanging the run.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // the clock moves with real time, so the push manager's delayed retries run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void pushOnTheSubscribedMotTopicReachesTheMailbox() throws Exception {
        HomeActivity activity = startHomeSubscribed();
        // The body holds a single message, in en-US.
        publish("mibo/v2/42/server/events/mot/mobile/android/all",
                "{\"header\":{\"timestamp\":1700000000000},\"body\":{\"i18n\":["
                        + "{\"langCode\":\"en-US\",\"message\":\"Robot update ready\"}]}}");
        RecyclerView mailbox = activity.findViewById(R.id.rv_notification);
        // the unread header and the message
        await(() -> mailbox.getAdapter().getItemCount() == 2);
        // The badge marks the mail as unread.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home2_mailbox_badge).getVisibility());
    }

    @Test
    public void contactEventPushRefreshesTheContactsFromTheBackend() throws Exception {
        startHomeSubscribed();
        KGApplication app = (KGApplication) RuntimeEnvironment.getApplication();
        // another phone adds a family member, then the robot tells of it
        addUser(mToken, 8L, "Grandma", Role.FAMILY);
        // The test checks only the effect of this status push: a reload that brings in Grandma.
        publish("mibo/v1/42/robot/status", "{\"header\":{\"timestamp\":\"1700000000000\"},"
                + "\"body\":{\"currentBehavior\":{\"behavior\":\"5000@5001@8\"}}}");
        // Reads the contact list again from ContactManager on every poll.
        await(() -> {
            for (Contact contact : ContactManager.getInstance(app).getContactList()) {
                if ("Grandma".equals(contact.getNickName())) return true;
            }
            return false;
        });
    }

    @Test
    public void unbindPushLogsOut() throws Exception {
        startHomeSubscribed();
        // the robot was unbound: the backend no longer takes this session
        setToken("revoked");
        // An empty JSON object is sent as the body; the topic is what matters.
        publish(UNBIND_TOPIC, "{}");
        awaitLoggedOut();
        // logout closed the app's one MQTT connection
        await(() -> mBroker.listConnectedClients().isEmpty());
    }

    @Test
    public void unbindPushLogsOutAMemberTheAdminDeleted() throws Exception {
        // The admin's own token, for user 1, does both adds and the delete; this phone's token is
        // never replaced in this test.
        String admin = mBackend.issueToken("nuwa", "1");
        addUser(admin, 1L, "Dad", Role.ADMIN);
        addUser(admin, 7L, "Me", Role.FAMILY);
        startHomeSubscribed();
        // the admin's phone deletes this phone's user
        ((KGApplication) RuntimeEnvironment.getApplication()).getMiboServiceClient().deleteMiboUserRx(admin, 42L, 7L).blockingFirst();
        publish(UNBIND_TOPIC, "{}");
        awaitLoggedOut();
    }
}
