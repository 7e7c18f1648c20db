package com.braririo.android.kiwigarden.pet;

import static com.braririo.android.kiwigarden.pet.PetScreens.await;
import static com.braririo.android.kiwigarden.pet.PetScreens.shown;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;

import com.braririo.android.kiwigarden.R;
import com.braririo.stubs.backend.BackendServer;
import com.google.gson.JsonParser;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PetActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        server.add("miboPet/tasks", JsonParser.parseString("{\"id\":2,\"type\":1,\"name\":\"Cat nap\",\"roles\":[\"2\"],"
                + "\"rewardImage\":{\"imageUrl\":\"/nap.png\"},\"i18n\":{\"name\":\"Cat nap\"}}").getAsJsonObject());
        PetScreens.signIn(server);
        // a click of an earlier test whose looper never ran again leaves ButterKnife's
        // one-click-a-frame guard shut in this class loader
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    @After
    public void tearDown() {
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
}
