/*
 * Tests the settings screen against a local BackendServer that is started fresh for each test.
 * setUp signs a user in by writing a token, a profile, a robot id and a user card into the
 * application's AppProperties. Each test starts SettingsActivity, idles the main looper, and
 * checks the shown user, avatar loading, the update check and download, or logout. signIn and
 * await are public statics that the feedback, news and skill tests reuse. await polls a condition
 * while draining the main looper, and serveApk publishes an APK file together with an
 * ota/resources entry that the update check reads.
 */
package com.braririo.android.kiwigarden.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.stubs.backend.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Started on a free port in setUp and stopped in tearDown, so no two tests share a server.
     */
    private BackendServer mServer;
    /**
     * The same AppProperties object the application reads, as returned by signIn, so later changes
     * here are seen by the started activity.
     */
    private AppProperties mProperties;

    /** Signs a user in as the login screens leave it: token, profile, user card and robot. */
    public static AppProperties signIn(BackendServer server) {
        // The properties belong to the running application, so anything set here is what an
        // activity started afterwards reads.
        AppProperties properties = ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties();
        NuwaOAuthAuthorize authorize = new NuwaOAuthAuthorize();
        // The token is issued by the running server for the same provider and user id that the
        // profile below carries, so later authorized calls are accepted.
        authorize.setAccess_token(server.issueToken("nuwa", "5"));
        properties.setProperty(PropertyKey.AUTHORIZATION, authorize);
        properties.setProperty(PropertyKey.USER_PROFILE, new Gson().fromJson(
                "{'data':{'userId':'5','identities':[{'provider':'nuwa','userId':'5'}]}}", NuwaUserProfile.class));
        // The robot id "7" is also the robot that the skill tests expect to be preselected.
        properties.setProperty(PropertyKey.MIBO_ID, "7");
        Contact user = new Contact();
        user.setId("5");
        user.setName("Grandpa");
        user.setAdmin(true);
        user.setFaceId(3);
        properties.setProperty(PropertyKey.USER, user);
        return properties;
    }

    /** Lets the background calls finish and their results reach the main thread. */
    public static void await(Supplier<Boolean> done) throws InterruptedException {
        // The condition is checked before each sleep, so a condition that already holds returns at
        // once; otherwise the loop waits up to 100 rounds of 50 ms, about 5 s. Each round idles
        // the main looper so callbacks posted by background threads get run.
        for (int i = 0; i < 100 && !done.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the loop this fails the test if the condition never held within the time limit.
        assertEquals(true, done.get());
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and mServer.url() then yields the real address.
        mServer = BackendServer.start(0);
        mProperties = signIn(mServer);
        // FileProvider keeps the roots of an earlier test's storage folder in a static cache
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private SettingsActivity start() {
        // setup runs create, start and resume, and the idle that follows lets the work those steps
        // post reach the views.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment settings(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String updateMessage(SettingsActivity activity) {
        // The dialog lives in the settings fragment's child fragment manager under the tag
        // "UPDATE_DIALOG". This returns null while the dialog or its view does not exist yet,
        // which await treats as not done.
        DialogFragment dialog = (DialogFragment) settings(activity).getChildFragmentManager().findFragmentByTag("UPDATE_DIALOG");
        return dialog == null || dialog.getView() == null ? null
                : ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString();
    }

    private void serveApk(int versionCode, String versionName) {
        // putFile returns the path under which the bytes are served, and that path becomes the
        // entry's packageFile.
        String apk = mServer.putFile("kiwigarden.apk", new byte[] {1, 2, 3});
        JsonObject asset = JsonParser.parseString("{'type':'apk','packageName':'com.braririo.android.kiwigarden',"
                + "'md5':'5289df737df57326fcdd22597afb1fac','i18n':[{'langCode':'en','description':'Faster'}]}")
                .getAsJsonObject();
        // The version fields are added after parsing so that each test chooses its own version
        // against the app's.
        asset.addProperty("versionCode", versionCode);
        asset.addProperty("versionName", versionName);
        asset.addProperty("packageFile", apk);
        // Publishes the asset under ota/resources, which the update check reads when the
        // check-update row is clicked.
        mServer.add("ota/resources", asset);
    }

    @Test
    public void settingsShowTheStoredUser() {
        SettingsActivity activity = start();
        assertEquals("Grandpa", ((TextView) activity.findViewById(R.id.settings_name)).getText().toString());
        assertEquals(activity.getString(R.string.settings_user_recognized),
                ((TextView) activity.findViewById(R.id.settings_isrecognized)).getText().toString());
        // The mijia authorization row is hidden for the user that signIn stores.
        assertEquals(View.GONE, activity.findViewById(R.id.settings_mijia_auth_container).getVisibility());
    }

    @Test
    public void anAvatarOnAnotherHostIsLoadedWithoutTheAccessToken() throws Exception {
        // A second server on loopback and a free port gives the avatar a host other than the
        // BackendServer's.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> queries = new CopyOnWriteArrayList<>();
        other.createContext("/", exchange -> {
            // getQuery returns null for a URL without a query, and String.valueOf turns that into
            // "null". The assertion below therefore means no token was appended to the avatar URL.
            queries.add(String.valueOf(exchange.getRequestURI().getQuery()));
            // A 404 with length -1 sends no body; only the request matters here, not whether the
            // avatar loads.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        other.start();
        try {
            Contact user = mProperties.getProperty(PropertyKey.USER);
            // The user card is written back so that the activity started next reads the new avatar
            // path.
            user.setAvatarPath("http://localhost:" + other.getAddress().getPort() + "/avatar.png");
            mProperties.setProperty(PropertyKey.USER, user);
            start();
            await(() -> !queries.isEmpty());
            assertEquals("null", queries.get(0));
        } finally {
            // stop(0) stops at once without waiting for open exchanges, and the finally block runs
            // even if the assertion fails.
            other.stop(0);
        }
    }

    @Test
    public void aNewerApkOnTheServerIsDownloaded() throws Exception {
        // versionCode 112 is above the 111 that anEqualVersionIsUpToDate treats as the current
        // version, so the check reports a newer one.
        serveApk(112, "4.8.0");
        // Storage permissions are granted before start, so the download can be placed in external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Downloads under the external storage, as on a phone (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        SettingsActivity activity = start();
        activity.findViewById(R.id.settings_check_update_container).performClick();
        // The expected message is built from the i18n description "Faster" of the served asset.
        String expected = activity.getString(R.string.settings_update_new_version, "Faster");
        await(() -> expected.equals(updateMessage(activity)));

        DialogFragment dialog = (DialogFragment) settings(activity).getChildFragmentManager().findFragmentByTag("UPDATE_DIALOG");
        // tv_right in the update dialog starts the download of the offered APK.
        dialog.getView().findViewById(R.id.tv_right).performClick();
        // no idling from here: the progress monitor keeps posting to the main thread until cancelled
        assertEquals(activity.getString(R.string.settings_update_downloading), updateMessage(activity));
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor download = downloads.query(new DownloadManager.Query());
        // Exactly one download must be queued, and its URI must be the server's files path for the
        // APK.
        assertEquals(1, download.getCount());
        download.moveToFirst();
        assertEquals(mServer.url() + "/files/kiwigarden.apk",
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        download.close();
        dialog.getView().findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void anEqualVersionIsUpToDate() throws Exception {
        // Same versionCode as the app with a full versionName; the up-to-date message must show
        // that name.
        serveApk(111, "4.7.0.8ea9454b");
        SettingsActivity activity = start();
        activity.findViewById(R.id.settings_check_update_container).performClick();
        String expected = activity.getString(R.string.settings_update_up_to_date, "4.7.0.8ea9454b");
        await(() -> expected.equals(updateMessage(activity)));
    }

    @Test
    public void logoutClearsTheDataAndReturnsToTheIntro() throws Exception {
        SettingsActivity activity = start();
        activity.findViewById(R.id.settings_logout_btn).performClick();
        // The click opens a confirmation dialog fragment, which exists only after the looper has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings(activity).getChildFragmentManager().findFragmentByTag("LOGOUT_DIALOG");
        dialog.getView().findViewById(R.id.confirm_btn).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still finds it once the background logout has finished.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(IntroActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logout must also clear the stored user card from AppProperties.
        assertNull(mProperties.getProperty(PropertyKey.USER));
    }
}
