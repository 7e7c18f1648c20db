/*
 * Opens the intro pages of a role, a mission, an achievement and an accessory from their lists,
 * using data from a BackendServer that setUp signs the app in to. Role and mission rows start a
 * new activity, which open checks and then builds from the started intent. Achievement and
 * accessory rows show a dialog, which the tests read through ShadowDialog. Two tests check failure
 * paths instead: a backend stopped before the screen loads, and pictures that arrive only after
 * their page has closed. setUp also replaces the static achievements fragment so the pet screen
 * does not reuse one from an earlier test.
 */
package com.braririo.android.kiwigarden.pet;

import static com.braririo.android.kiwigarden.pet.PetScreens.await;
import static com.braririo.android.kiwigarden.pet.PetScreens.row;
import static com.braririo.android.kiwigarden.pet.PetScreens.shown;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.pet.achievement.AchievementFragment2;
import com.braririo.android.kiwigarden.pet.intromission.IntroMissionActivity;
import com.braririo.android.kiwigarden.pet.introrole.IntroRoleActivity;
import com.braririo.android.kiwigarden.pet.mission.MissionActivity;
import com.braririo.android.kiwigarden.pet.role.RoleActivity;
import com.braririo.stubs.backend.BackendServer;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PetIntroPagesTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        PetScreens.signIn(server);
        // the achievements tab is one fragment for the class loader, still held by an earlier
        // test's screen
        Field achievements = AchievementFragment2.class.getDeclaredField("instance");
        achievements.setAccessible(true);
        achievements.set(null, new AchievementFragment2());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aListedRoleOpensItsIntro() throws Exception {
        RoleActivity roles = Robolectric.buildActivity(RoleActivity.class).setup().get();
        await(() -> shown(roles, R.id.role_recycler, R.id.role_name).equals(singletonList("Puppy")));
        // Clicking the first row's image starts the intro activity, which open then checks.
        row(roles, R.id.role_recycler, 0, R.id.role_imageView).performClick();

        Activity intro = open(roles, IntroRoleActivity.class);
        assertEquals("Playful", ((TextView) intro.findViewById(R.id.rolePersonality)).getText().toString());
        assertEquals("Found in the garden.", ((TextView) intro.findViewById(R.id.roleStory)).getText().toString());
    }

    @Test
    public void rolesThatCannotBeFetchedLeaveNoSpinningProgress() throws Exception {
        // Stopping the server before the screen is built makes its fetch fail. The wait then
        // passes only if the progress bar stops being visible, and fails after 15 s otherwise.
        server.stop();
        RoleActivity roles = Robolectric.buildActivity(RoleActivity.class).setup().get();
        await(() -> roles.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aListedMissionOpensItsIntro() throws Exception {
        MissionActivity missions = Robolectric.buildActivity(MissionActivity.class).setup().get();
        await(() -> shown(missions, R.id.mission_recycler, R.id.mission_name).equals(singletonList("Good friends")));
        row(missions, R.id.mission_recycler, 0, R.id.mission_imageView).performClick();

        Activity intro = open(missions, IntroMissionActivity.class);
        assertEquals("Play with your pet every day.", ((TextView) intro.findViewById(R.id.itemDes)).getText().toString());
    }

    @Test
    public void aListedAchievementOpensItsIntro() throws Exception {
        PetActivity pet = Robolectric.buildActivity(PetActivity.class).setup().get();
        await(() -> shown(pet, R.id.achievement_recycler, R.id.achievement_name).equals(singletonList("First meal")));
        row(pet, R.id.achievement_recycler, 0, R.id.achievement_imageView).performClick();

        // Waits until a dialog is shown and that dialog holds the description view, since the
        // texts are read from that view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.itemDes) != null);
        Dialog intro = ShadowDialog.getLatestDialog();
        // not earned yet, and the catalog lets its texts show
        assertEquals("Feed your pet once.", ((TextView) intro.findViewById(R.id.itemDes)).getText().toString());
        assertEquals("Your pet learns to say thanks.", ((TextView) intro.findViewById(R.id.itemCondition)).getText().toString());
    }

    @Test
    public void anAccessoryClosedBeforeItsPictureArrivesKeepsTheAppRunning() throws Exception {
        // Adds a decoration for role "1" whose decoImage is a JSON text nested inside a string,
        // holding the picture's imageUrl.
        server.add("miboPet/decorations", JsonParser.parseString("{\"decoId\":2,\"catalog\":2,\"name\":\"Crown\",\"roles\":[\"1\"],"
                + "\"visibility\":1,\"decoImage\":\"{\\\"imageUrl\\\":\\\"http://pictures/crown.png\\\"}\",\"i18n\":{\"name\":\"Crown\"}}").getAsJsonObject());
        // pictures load only once the accessory's page is closed
        CountDownLatch closed = new CountDownLatch(1);
        ExecutorService network = Executors.newSingleThreadExecutor();
        network.execute(() -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        // Reflection swaps Picasso's singleton for one whose loads run on the held executor, so no
        // picture arrives before the latch opens.
        picasso.set(null, new Picasso.Builder(RuntimeEnvironment.getApplication()).executor(network).build());
        PetActivity pet = Robolectric.buildActivity(PetActivity.class).setup().get();
        pet.findViewById(R.id.accessories_btn).performClick();
        await(() -> pet.findViewById(R.id.accessories_recycler_head) != null
                && shown(pet, R.id.accessories_recycler_head, R.id.accessories_name).equals(singletonList("Crown")));
        // Clicking the image of the list's first row opens the accessory's page as a dialog.
        row(pet, R.id.accessories_recycler_head, 0, R.id.accessories_imageView).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        // Idling lets the close finish before any picture is released.
        shadowOf(Looper.getMainLooper()).idle();
        closed.countDown();
        // The executor has one thread, so this empty task completes only after every load queued
        // before it has run. The wait gives up after 10 s.
        network.submit(() -> { }).get(10, TimeUnit.SECONDS);

        // the list's picture is answered together with any answer for the closed page
        View cellProgress = row(pet, R.id.accessories_recycler_head, 0, R.id.accessories_progress);
        await(() -> cellProgress.getVisibility() == View.GONE);
    }

    /**
     * Takes the activity that the screen started next, checks it is of the expected class, and
     * builds it from that intent. It then waits until the new activity's itemView is present. The
     * intent is consumed, so a second call sees the next one. When nothing was started, the null
     * intent ends the test with an exception.
     */
    private static Activity open(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity intro = Robolectric.buildActivity(expected, intent).setup().get();
        await(() -> intro.findViewById(R.id.itemView) != null);
        return intro;
    }
}
