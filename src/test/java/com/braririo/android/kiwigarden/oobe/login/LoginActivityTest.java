package com.braririo.android.kiwigarden.oobe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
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
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class LoginActivityTest extends RobotAndBackendTest {
    /** The sign-in page's answer: the stand-in backend's redirect for the page the web view opened. */
    private static String signIn(BackendServer backend, String pageUrl) throws Exception {
        Uri page = Uri.parse(pageUrl);
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + page.getEncodedPath()
                + "?" + page.getEncodedQuery()).openConnection();
        // Redirects are not followed: the page must answer 302, and its Location header is the URL
        // the app's web view client receives.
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
        // Waits half a second and idles, so any late callback on the stopped screen has had a
        // chance to run; the screen must neither start anything nor finish.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(under).getNextStartedActivity());
        assertFalse(under.isFinishing());
    }

    @Test
    public void aRobotThatCannotBeReachedEndsTheLoadingWithATimeoutDialog() throws Exception {
        // Opening a server socket on port 0 and closing it leaves a local port that nothing
        // listens on.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LoginActivity activity = signInFoundByWifi(backend, "127.0.0.1:" + closedPort).get();
        LoginFragment fragment = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // the link retries with growing pauses, about 17 minutes in all, before it gives up
        for (int i = 0; i < 1500 && fragment.getChildFragmentManager().findFragmentByTag("errDlg") == null; i++) {
            // Each round sleeps 20 ms of real time and advances the looper clock by 5 s. At most
            // 1500 rounds give 7500 s of looper time, more than the roughly 1020 s the link
            // retries for.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("errDlg"));
        // When the timeout dialog shows, the loading progress bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.login_progressbar).getVisibility());
    }

    @Test
    public void theContactTimerOfAClosedLoginScreenRunsOutWithoutACrash() throws Exception {
        ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties().setProperty(PropertyKey.ALREADY_OOBE, true);
        ActivityController<LoginActivity> login = signInFoundByWifi(backend, "127.0.0.1:" + robot.linkPort());
        await(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
        login.pause().stop().destroy();
        // Advancing the looper 21 seconds after destroy lets the screen's timer run out; the test
        // passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
    }

    /** Opens the account login for a robot found by Wi-Fi at robotAddress and signs in on its page. */
    private static ActivityController<LoginActivity> signInFoundByWifi(BackendServer backend, String robotAddress) throws Exception {
        AppProperties properties = ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties();
        properties.setProperty(PropertyKey.SCAN_QR_RESULT, "");
        properties.setProperty(PropertyKey.SCAN_WIFI_RESULT, new Robot("Robot", "robot", "Robot", "SERIAL-1",
                "100WW", "", "", robotAddress, "", ""));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("login_mode", 20)).setup();
        WebView webView = login.get().findViewById(R.id.login_webview);
        // The last URL the web view loaded is the sign-in page.
        String redirect = signIn(backend, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        // The tokens must already be stored when shouldOverrideUrlLoading returns.
        assertNotNull(properties.getProperty(PropertyKey.AUTHORIZATION));
        return login;
    }

    /** Found by Wi-Fi, signs in on the account page and returns the screen the login opens next. */
    public static Intent logIn(BackendServer backend, StandInRobot robot) throws Exception {
        ActivityController<LoginActivity> login = signInFoundByWifi(backend, "127.0.0.1:" + robot.linkPort());
        LoginActivity activity = login.get();
        Intent next = null;
        // Polls for up to 15 seconds in 50 ms steps, idling the main looper each time; it returns
        // null if no screen started.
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
        // At most 300 rounds of 50 ms, about 15 seconds. The condition is checked once more after
        // the loop, so a late success still passes.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call()) throw new AssertionError("timed out");
    }
}
