/*
 * Drives HomeActivity and the screens it opens, with properties filled for KEBBI_AIR, SKU 1DMWW, a
 * mibo id and a backend-issued token. Each test sets ALREADY_OOBE, builds the activity and idles
 * the main looper so posted work runs before views are read. Tiles are found by label after a
 * forced layout. Each click is checked through the next intent the shadow recorded, the fragments
 * in HomeFragment's child manager, or the views the result changed.
 */
package com.braririo.android.kiwigarden.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.album.AlbumActivity;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.EventBusDispatcher;
import com.braririo.android.kiwigarden.microcoding.DownloadMicroCodingDialogFragment;
import com.braririo.android.kiwigarden.mission.MissionActivity;
import com.braririo.android.kiwigarden.splash.SplashActivity;
import com.braririo.android.kiwigarden.support.SupportActivity;
import com.braririo.android.kiwigarden.videocall.SignalingConnectHelper;
import com.braririo.lib.net.Message;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.stubs.backend.BackendServer;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private AppProperties mProperties;
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        // every host the app names stays on this machine
        System.setProperty("com.braririo.lib.net.broadcast", "127.0.0.1");
        System.setProperty("com.braririo.lib.net.relay", "ws://127.0.0.1:9");
        System.setProperty("kiwigarden.signaling", "ws://127.0.0.1:9");
        System.setProperty("kiwigarden.push.broker", "tcp://127.0.0.1:9");
        mBackend = BackendServer.start(0);
        // The application's own AppProperties are changed, so the activities built later read
        // these values.
        mProperties = ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties();
        mProperties.setProperty(PropertyKey.PRODUCT, "KEBBI_AIR");
        mProperties.setProperty(PropertyKey.SKU_ID, "1DMWW");
        mProperties.setProperty(PropertyKey.MIBO_ID, "42");
        NuwaOAuthAuthorize auth = new NuwaOAuthAuthorize();
        auth.setAccess_token(mBackend.issueToken("nuwa", "7"));
        // The authorization is stored as an object holding only the access token the backend
        // issued.
        mProperties.setProperty(PropertyKey.AUTHORIZATION, auth);
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    private HomeActivity startHome(boolean alreadyOobe) {
        // This is set before building, since setup runs create through resume at once.
        mProperties.setProperty(PropertyKey.ALREADY_OOBE, alreadyOobe);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs the work the activity posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void push(HomeActivity activity, long timestamp) {
        // Sends a push event with a timestamp and fixed type and event codes.
        // LocalBroadcastManager delivers through the main looper, so the idle afterwards runs the
        // receiver.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.braririo.android.kiwigarden.action.push_event")
                .putExtra("timestamp", timestamp).putExtra("typeCode", 6000).putExtra("eventCode", 6001));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View tile(HomeActivity activity, int nameRes) {
        RecyclerView tiles = activity.findViewById(R.id.rv_function);
        // measure(0, 0) asks for an unspecified size, then layout fixes a 1080 by 1920 area. The
        // RecyclerView only creates children for tiles that fit there, so a tile further down
        // would not be found.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        String name = activity.getString(nameRes);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View child = tiles.getChildAt(i);
            // contentEquals compares the label with the CharSequence getText returns, whether or
            // not it is a String.
            if (name.contentEquals(((TextView) child.findViewById(R.id.tv_name)).getText())) {
                return child;
            }
        }
        // A missing tile fails the calling test, so calling tile and ignoring the result works as
        // an assertion.
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void startAfterSetupReachesHomeWithTheTilesOfTheStoredProductAndSku() {
        mProperties.setProperty(PropertyKey.ALREADY_OOBE, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // no robot answers: home opens when the search times out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is built from the very intent the splash screen sent, so any extras it carries
        // reach the activity.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tiles = activity.findViewById(R.id.rv_function);
        // KEBBI_AIR with SKU 1DMWW: errands, and no custom skills
        assertEquals(8, tiles.getAdapter().getItemCount());
        tile(activity, R.string.home_menu_mission);
    }

    @Test
    public void missionTileOpensTheMissionScreen() {
        HomeActivity activity = startHome(true);
        tile(activity, R.string.home_menu_mission).performClick();
        // getNextStartedActivity takes the oldest recorded intent not yet read, so this is the
        // intent the click started.
        assertEquals(MissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumTileOpensTheAlbumOnceItsPermissionsAreGranted() {
        HomeActivity activity = startHome(true);
        tile(activity, R.string.home_functions_album).performClick();
        // Robolectric records a permission request as a started intent with this action, so the
        // first click does not open the album yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for each
        // permission.
        int[] granted = new int[permissions.length];
        // The result is delivered by hand with the request code the activity used, as the system
        // would after the user agreed.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                permissions, granted);
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void supportTileOpensTheProductSupportPage() {
        HomeActivity activity = startHome(true);
        tile(activity, R.string.home_functions_product_support).performClick();
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
        SupportActivity page = Robolectric.buildActivity(SupportActivity.class, support).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = page.findViewById(R.id.support_webview);
        // The page loaded must be the one for KEBBI_AIR, the product stored in setUp.
        assertEquals(page.getString(R.string.support_url_kebbi_air), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSupportPageThatFailsToLoadShowsTheRetryLayout() {
        // Built without an intent. The test then calls the installed WebViewClient directly with
        // the URL the page last loaded.
        SupportActivity page = Robolectric.buildActivity(SupportActivity.class).setup().get();
        WebView web = page.findViewById(R.id.support_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        // A minimal GET request for the main frame, with no headers, pointing at that URL.
        WebResourceRequest pageRequest = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // with no network the WebView reports the page's error, then finishes the load
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, pageRequest, null);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.retry_layout).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void microCodingTileWithoutTheAppOffersItsDownload() {
        HomeActivity activity = startHome(true);
        tile(activity, R.string.home_functions_micro_coding).performClick();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                permissions, new int[permissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        // The offer dialog lives in HomeFragment's child fragment manager under the tag
        // DownloadMicroCoding, not in the activity's manager.
        HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        DownloadMicroCodingDialogFragment offer = (DownloadMicroCodingDialogFragment)
                fragment.getChildFragmentManager().findFragmentByTag("DownloadMicroCoding");
        // A one-element array lets the lambda count calls, since a lambda may only capture
        // effectively final locals.
        int[] dismissed = new int[1];
        offer.setOnDismissListener(dialog -> dismissed[0]++);
        offer.getDialog().cancel(); // back, or a touch outside
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling a dialog also dismisses it, so the listener set after the dialog was shown
        // must run exactly once.
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void visitorModeTileShowsThePurchaseDialog() {
        // With ALREADY_OOBE false, tapping the settings tile must show the PurchaseRobot dialog in
        // HomeFragment's child manager and start no activity.
        HomeActivity activity = startHome(false);
        tile(activity, R.string.home_menu_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("PurchaseRobot"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void batteryReplyFillsTheEnergyBar() {
        HomeActivity activity = startHome(true);
        // The message names the pet presenter's class as its target and carries a battery level of
        // 50.
        EventBusDispatcher.getInstance().dispatchEvent(new Message(
                "{\"targets\":[\"com.braririo.android.kiwigarden.pet.PetPresenter\"],"
                        + "\"content\":{\"task\":\"GET_ROBOT_BATTERY_LEVEL\",\"battery_level\":50}}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The bar and the text are checked separately: the bar's progress reads 56 while the text
        // shows the level 50 as a percentage.
        assertEquals(56, ((ProgressBar) activity.findViewById(R.id.progress_bar_energy)).getProgress());
        assertEquals("50%", ((TextView) activity.findViewById(R.id.tv_energy)).getText().toString());
    }

    @Test
    public void aSignalingDropReportedOnTheSocketThreadShowsTheReconnectHint() throws Exception {
        HomeActivity activity = startHome(true);
        // onDisconnected is called on a background thread, as a socket callback would be. join
        // waits for it, and the idle runs whatever it posted to the main thread.
        Thread socket = new Thread(() -> SignalingConnectHelper.getInstance().getOnSignalingConnectListener().onDisconnected());
        socket.start();
        socket.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reconnect_hint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reconnecting_indicator).getVisibility());
    }

    @Test
    public void mailReadInTheMailboxStaysReadWhenHomeShowsAgainAndMailThatCameMeanwhileIsNew() {
        mProperties.setProperty(PropertyKey.ALREADY_OOBE, true);
        // A controller is kept so the test can pause and resume the same activity.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = home.get();
        push(activity, 1700000000000L);
        View mailbox = activity.findViewById(R.id.home2_mailbox);
        mailbox.performClick();
        mailbox.performClick();
        // another screen covers the home and goes back
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        View badge = activity.findViewById(R.id.home2_mailbox_badge);
        // After that round trip the badge stays hidden, so the first mail counts as read.
        assertEquals(View.GONE, badge.getVisibility());
        home.pause();
        // A second push arrives while home is paused, one second later by timestamp (1000 ms
        // more).
        push(activity, 1700000001000L);
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // new header, the new mail, the "Earlier" header, the read mail
        RecyclerView.Adapter<?> rows = ((RecyclerView) activity.findViewById(R.id.rv_notification)).getAdapter();
        // Index 2 is the third row, which in the order listed above is the Earlier header, and it
        // must have view type 1.
        assertEquals(4, rows.getItemCount());
        assertEquals(1, rows.getItemViewType(2));
    }
}
