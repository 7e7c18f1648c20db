package com.braririo.android.kiwigarden.pet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.stubs.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Signs the app in to the stand-in backend and reads what the pet screens' lists show. */
public final class PetScreens {
    private PetScreens() {
    }

    /** Stores a token the stand-in issued and the robot's id, as the login and setup leave them. */
    public static void signIn(BackendServer server) {
        AppProperties properties = ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties();
        NuwaOAuthAuthorize authorization = new NuwaOAuthAuthorize();
        authorization.setAccess_token(server.issueToken("nuwa", "42"));
        properties.setProperty(PropertyKey.AUTHORIZATION, authorization);
        properties.setProperty(PropertyKey.MIBO_ID, "7");
    }

    /** The texts of the given id in the list's shown rows. */
    public static List<String> shown(Activity activity, int listId, int textId) {
        ViewGroup list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    public static View row(Activity activity, int listId, int index, int viewId) {
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(index).findViewById(viewId);
    }

    /** Runs the main looper, with its clock, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
