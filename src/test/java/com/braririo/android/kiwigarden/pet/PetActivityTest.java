/*
 * Drives the tabs of PetActivity against a BackendServer. setUp adds one task, signs in and uses
 * reflection to reset two statics that earlier tests in the same class loader leave behind.
 * tearDown undoes the RxJava hooks that the second test installs. The first test walks the
 * achievement, accessory and food tabs and then steps to the next role. The second test holds back
 * every io-scheduled answer until the achievements tab is left, then checks that no error went
 * undelivered. All waits go through PetScreens.await, which idles the main looper until its
 * condition holds and fails after 15 s.
 */
package com.braririo.android.kiwigarden.pet;

import static com.braririo.android.kiwigarden.pet.PetScreens.await;
import static com.braririo.android.kiwigarden.pet.PetScreens.shown;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.pet.achievement.AchievementFragment2;
import com.braririo.stubs.backend.BackendServer;
import com.google.gson.JsonParser;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class PetActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // The task is listed only for role "2", so the first test expects it only after stepping
        // forward to the next role.
        server.add("miboPet/tasks", JsonParser.parseString("{\"id\":2,\"type\":1,\"name\":\"Cat nap\",\"roles\":[\"2\"],"
                + "\"rewardImage\":{\"imageUrl\":\"/nap.png\"},\"i18n\":{\"name\":\"Cat nap\"}}").getAsJsonObject());
        // Signing in here, before any activity is built, means the screens start with the token
        // and robot id already stored.
        PetScreens.signIn(server);
        // a click of an earlier test whose looper never ran again leaves ButterKnife's
        // one-click-a-frame guard shut in this class loader
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // the achievements tab is one fragment for the class loader, still held by an earlier
        // test's screen
        Field achievements = AchievementFragment2.class.getDeclaredField("instance");
        achievements.setAccessible(true);
        achievements.set(null, new AchievementFragment2());
    }

    @After
    public void tearDown() {
        // Restores RxJava's default schedulers and error handler, which the second test replaces.
        // Without this reset they would stay in place for later tests.
        RxJavaPlugins.reset();
        server.stop();
    }

    @Test
    public void tabsListTheTasksDecorationsAndItemsOfTheRole() throws Exception {
        PetActivity activity = Robolectric.buildActivity(PetActivity.class).setup().get();
        // achievements first, for the first role
        await(() -> shown(activity, R.id.achievement_recycler, R.id.achievement_name).equals(singletonList("First meal")));

        activity.findViewById(R.id.accessories_btn).performClick();
        await(() -> activity.findViewById(R.id.accessories_recycler_eyes) != null
                && shown(activity, R.id.accessories_recycler_eyes, R.id.accessories_name).equals(singletonList("Hat")));

        activity.findViewById(R.id.food_btn).performClick();
        await(() -> activity.findViewById(R.id.food_recycler) != null
                && shown(activity, R.id.food_recycler, R.id.food_name).equals(singletonList("Ball")));

        // the next role has tasks of its own
        activity.findViewById(R.id.achievement_btn).performClick();
        await(() -> activity.findViewById(R.id.achievement_role_forward_btn) != null);
        activity.findViewById(R.id.achievement_role_forward_btn).performClick();
        await(() -> shown(activity, R.id.achievement_recycler, R.id.achievement_name).equals(asList("Cat nap")));
    }

    @Test
    public void leavingTheTasksBeforeTheyArriveKeepsTheAppRunning() throws Exception {
        // the network answers only once the achievements tab is left
        CountDownLatch left = new CountDownLatch(1);
        ExecutorService network = Executors.newSingleThreadExecutor();
        // The executor's single thread is held by this task until the latch opens. Every
        // io-scheduled request queued behind it stays unanswered until then.
        network.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // From here on, every io-scheduled call of the app runs on the held executor.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(network));
        // an error RxJava can deliver nowhere goes to the thread's uncaught handler: on a phone the
        // app ends
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        PetActivity activity = Robolectric.buildActivity(PetActivity.class).setup().get();
        activity.findViewById(R.id.food_btn).performClick();
        // Idling lets the tab switch finish while the answers are still held back; only after that
        // are they released.
        shadowOf(Looper.getMainLooper()).idle();
        left.countDown();

        await(() -> activity.findViewById(R.id.food_recycler) != null
                && shown(activity, R.id.food_recycler, R.id.food_name).equals(singletonList("Ball")));
        // Shutdown lets the thread end once its queue is empty. The list check above already shows
        // that the held answers were handled.
        network.shutdown();
        assertEquals(emptyList(), undelivered);
    }
}
