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
import android.view.ViewGroup;
import android.widget.TextView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.pet.intromission.IntroMissionActivity;
import com.braririo.android.kiwigarden.pet.introrole.IntroRoleActivity;
import com.braririo.android.kiwigarden.pet.mission.MissionActivity;
import com.braririo.android.kiwigarden.pet.role.RoleActivity;
import com.braririo.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PetIntroPagesTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        PetScreens.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aListedRoleOpensItsIntro() throws Exception {
        RoleActivity roles = Robolectric.buildActivity(RoleActivity.class).setup().get();
        await(() -> shown(roles, R.id.role_recycler, R.id.role_name).equals(singletonList("Puppy")));
        row(roles, R.id.role_recycler, 0, R.id.role_imageView).performClick();

        Activity intro = open(roles, IntroRoleActivity.class);
        assertEquals("Playful", ((TextView) intro.findViewById(R.id.rolePersonality)).getText().toString());
        assertEquals("Found in the garden.", ((TextView) intro.findViewById(R.id.roleStory)).getText().toString());
    }

    @Test
    public void aListedMissionOpensItsIntro() throws Exception {
        MissionActivity missions = Robolectric.buildActivity(MissionActivity.class).setup().get();
        await(() -> ((ViewGroup) missions.findViewById(R.id.mission_recycler)).getChildCount() == 1);
        row(missions, R.id.mission_recycler, 0, R.id.mission_imageView).performClick();

        Activity intro = open(missions, IntroMissionActivity.class);
        assertEquals("Play with your pet every day.", ((TextView) intro.findViewById(R.id.itemDes)).getText().toString());
    }

    @Test
    public void aListedAchievementOpensItsIntro() throws Exception {
        PetActivity pet = Robolectric.buildActivity(PetActivity.class).setup().get();
        await(() -> shown(pet, R.id.achievement_recycler, R.id.achievement_name).equals(singletonList("First meal")));
        row(pet, R.id.achievement_recycler, 0, R.id.achievement_imageView).performClick();

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.itemDes) != null);
        Dialog intro = ShadowDialog.getLatestDialog();
        // not earned yet, and the catalog lets its texts show
        assertEquals("Feed your pet once.", ((TextView) intro.findViewById(R.id.itemDes)).getText().toString());
        assertEquals("Your pet learns to say thanks.", ((TextView) intro.findViewById(R.id.itemCondition)).getText().toString());
    }

    private static Activity open(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity intro = Robolectric.buildActivity(expected, intent).setup().get();
        await(() -> intro.findViewById(R.id.itemView) != null);
        return intro;
    }
}
