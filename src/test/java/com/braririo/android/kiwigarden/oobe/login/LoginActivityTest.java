package com.braririo.android.kiwigarden.oobe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivity;
import com.braririo.android.kiwigarden.oobe.loginComplex.LoginComplexActivity;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.standin.StandInRobot;
import com.braririo.stubs.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class LoginActivityTest extends RobotAndBackendTest {
    /** The sign-in page's answer: the stand-in backend's redirect for the page the web view opened. */
    private static String signIn(BackendServer backend, String pageUrl) throws Exception {
        Uri page = Uri.parse(pageUrl);
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + page.getEncodedPath()
                + "?" + page.getEncodedQuery()).openConnection();
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        return http.getHeaderField("Location");
    }

    @Test
    public void theAccountPageRedirectStoresTokensConnectsAndOpensTheFamilyStep() throws Exception {
        Intent next = logIn(backend, robot);
        assertEquals(OobeContactActivity.class.getName(), next.getComponent().getClassName());
        AppProperties properties = ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties();
        NuwaOAuthAuthorize authorize = properties.getProperty(PropertyKey.AUTHORIZATION);
        assertEquals(true, backend.isIssued(authorize.getAccess_token()));
        assertEquals("4711", properties.getProperty(PropertyKey.MIBO_ID));
    }

    @Test
    public void theLoginScreenUnderTheAccountPageOpensNoSecondFamilyStep() throws Exception {
        // the login screen that opened the account page, covered by it as Android stops it
        LoginComplexActivity under = Robolectric.buildActivity(LoginComplexActivity.class).setup().pause().stop().get();
        assertNotNull(logIn(backend, robot));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(under).getNextStartedActivity());
        assertFalse(under.isFinishing());
    }

    /** Found by Wi-Fi, signs in on the account page and returns the screen the login opens next. */
    public static Intent logIn(BackendServer backend, StandInRobot robot) throws Exception {
        AppProperties properties = ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties();
        properties.setProperty(PropertyKey.SCAN_QR_RESULT, "");
        properties.setProperty(PropertyKey.SCAN_WIFI_RESULT, new Robot("Robot", "robot", "Robot", "SERIAL-1",
                "100WW", "", "", "127.0.0.1:" + robot.linkPort(), "", ""));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("login_mode", 20)).setup();
        LoginActivity activity = login.get();
        WebView webView = activity.findViewById(R.id.login_webview);
        String redirect = signIn(backend, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);

        assertNotNull(properties.getProperty(PropertyKey.AUTHORIZATION));
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // covered by the next screen, Android stops it
        login.pause().stop();
        return next;
    }

    /** Runs the main looper until the condition holds, while the app's io threads work. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call()) throw new AssertionError("timed out");
    }
}
