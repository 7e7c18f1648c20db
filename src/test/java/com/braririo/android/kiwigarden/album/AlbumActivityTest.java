/*
 * Exercises the album screen under Robolectric against a backend server that is started before
 * each test and stopped after it, with the app signed in through SettingsActivityTest.signIn.
 * Photos are created by posting multipart uploads straight to the server. The activity is then
 * built, and the test waits until the grid's adapter holds that many items and lays the grid out
 * so that its cells exist to be tapped. Helpers drive the UI the way a user would: they open the
 * menu dialog and pick an entry, tap grid cells, and press the action buttons. They idle the main
 * looper so that dialog transactions and posted work run.
 */
package com.braririo.android.kiwigarden.album;

import static com.braririo.android.kiwigarden.settings.SettingsActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.download.DownloadTask;
import com.braririo.android.kiwigarden.settings.SettingsActivityTest;
import com.braririo.android.kiwigarden.utils.FileUtils;
import com.braririo.lib.miboserviceclient.model.photo.Photo;
import com.braririo.stubs.backend.BackendServer;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    /**
     * Created in setUp and stopped in tearDown; the download-failure test also stops it partway
     * through so the backend can't be reached.
     */
    private BackendServer mServer;
    /**
     * The properties that signIn returned; uploads read the access token from them, and one test
     * clears MIBO_ID in them.
     */
    private AppProperties mProperties;

    @Before
    public void setUp() throws Exception {
        // Uploads build their URLs from server.url(), so no fixed port is assumed anywhere.
        mServer = BackendServer.start(0);
        mProperties = SettingsActivityTest.signIn(mServer);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Uploads photos to the robot's album on the stand-in, as the robot does; returns the last id. */
    public static String upload(BackendServer server, AppProperties properties, int count) throws Exception {
        // One client serves all count uploads; with count 0 no request is made and null is
        // returned.
        OkHttpClient client = new OkHttpClient();
        String id = null;
        for (int i = 0; i < count; i++) {
            // Every photo has the same three-byte body, which the download and share tests later
            // compare file contents against.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", "p.jpg", RequestBody.create(MediaType.get("image/jpeg"), new byte[] {1, 2, 3}))
                    .build();
            // Robot id 7 is fixed in the path, and the bearer token is the one stored under
            // AUTHORIZATION.
            Request request = new Request.Builder().url(server.url() + "/v1/mibo/7/photo").post(body)
                    .header("authorization", "Bearer " + properties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token())
                    .build();
            try (Response response = client.newCall(request).execute()) {
                // Reads data.photoId from the JSON reply; a reply without it throws here, so the
                // test fails at upload time.
                id = JsonParser.parseString(response.body().string()).getAsJsonObject()
                        .getAsJsonObject("data").get("photoId").getAsString();
            }
            Thread.sleep(2); // each photo its own update time: the album's order is newest first
        }
        return id;
    }

    private static RecyclerView grid(AlbumActivity activity) {
        return activity.findViewById(R.id.album_recycler);
    }

    private static AlbumActivity startWith(int photos, AlbumActivityTest test) throws Exception {
        return controllerWith(photos, test).get();
    }

    /**
     * Returns the controller and not only the activity, so that a test can recreate the activity
     * as on a rotation.
     */
    private static ActivityController<AlbumActivity> controllerWith(int photos, AlbumActivityTest test) throws Exception {
        upload(test.mServer, test.mProperties, photos);
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        AlbumActivity activity = controller.get();
        // The test waits for the album load to finish; if fewer items than were uploaded ever
        // appear, await times out.
        await(() -> grid(activity).getAdapter().getItemCount() == photos);
        RecyclerView grid = grid(activity);
        // Measuring the grid and laying it out at 1080 by 10000 pixels makes it create view
        // holders for its cells; without that, findViewHolderForAdapterPosition in tapPhoto would
        // return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 10000);
        return controller;
    }

    /**
     * Tests read mPresenter's photo list through this fragment, and the delete test relies on that
     * list's indices matching the grid's adapter positions.
     */
    static AlbumFragment album(AlbumActivity activity) {
        return (AlbumFragment) activity.getSupportFragmentManager().findFragmentByTag("AlbumFragment");
    }

    /** Opens the album menu and taps one of its entries. */
    private static void menu(AlbumActivity activity, int entry) {
        activity.findViewById(R.id.menu_btn).performClick();
        // Idling lets the dialog fragment's transaction commit, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlbumMenuDialogFragment");
        menu.getDialog().findViewById(entry).performClick();
        // The second idle runs whatever the entry posted, such as entering select mode or opening
        // the storage page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapPhoto(AlbumActivity activity, int position) {
        // The click goes to the photo_item view inside the cell rather than the cell's root, and
        // it throws if that position has no view holder.
        grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.photo_item).performClick();
    }

    @Test
    public void twoSelectedPhotosAreDeletedFromTheAlbum() throws Exception {
        AlbumActivity activity = startWith(3, this);
        // With three uploads, index 2 is the first photo uploaded; tapping positions 0 and 1
        // selects the other two, so only this one should remain.
        String oldest = album(activity).mPresenter.getCurrentPhotoArrayList().get(2).getPhotoId();
        menu(activity, R.id.menu_selection);
        tapPhoto(activity, 0);
        tapPhoto(activity, 1);
        activity.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PHOTO_DELETES");
        // The test presses photo_function_left in the confirm dialog and expects the deletion to
        // go ahead.
        confirm.getView().findViewById(R.id.photo_function_left).performClick();
        await(() -> grid(activity).getAdapter().getItemCount() == 1);
        assertEquals(oldest, album(activity).mPresenter.getCurrentPhotoArrayList().get(0).getPhotoId());
    }

    @Test
    public void theDeleteQuestionDoesNotComeBackBlankAfterARotation() throws Exception {
        ActivityController<AlbumActivity> controller = controllerWith(1, this);
        AlbumActivity activity = controller.get();
        menu(activity, R.id.menu_selection);
        tapPhoto(activity, 0);
        activity.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as a configuration change does; the confirm
        // dialog that was open before must not come back.
        AlbumActivity rotated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("PHOTO_DELETES"));
    }

    @Test
    public void twoSelectedPhotosAreSharedAsContentUris() throws Exception {
        // The shared files are read back from external storage at the end, so both storage
        // permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pictures under the external storage, as on a phone (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots it read first, in an earlier test's storage
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        AlbumActivity activity = startWith(2, this);
        menu(activity, R.id.menu_selection);
        tapPhoto(activity, 0);
        tapPhoto(activity, 1);
        activity.findViewById(R.id.iv_share).performClick();
        // Sharing starts after asynchronous work, so the test waits for it; peek leaves the intent
        // in place for the get on the next line.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started activity is a chooser, and the actual send intent is in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The URI authority must be the app's FileProvider authority, so the receiving app
        // resolves it through that provider.
        assertEquals("com.braririo.android.kiwigarden.fileProvider", uris.get(1).getAuthority());
        // the receiving app reads the photos after the chooser returns
        File shared = new File(Environment.getExternalStorageDirectory(), uris.get(1).getPath().replaceFirst("^/external", ""));
        // A leading /external segment is stripped, so a URI path /external/a.jpg is read as a.jpg
        // directly under external storage, and the file must still hold the uploaded bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void anEmptyAlbumShowsItsPlaceholderAndOffersNoSelection() throws Exception {
        // Nothing is uploaded, so the album loads empty; the wait watches for the empty
        // placeholder instead of an item count.
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.album_photo_empty).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.menu_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlbumMenuDialogFragment");
        // With nothing to select, the selection entry is hidden from the menu.
        assertEquals(View.GONE, menu.getDialog().findViewById(R.id.menu_selection).getVisibility());
    }

    @Test
    public void withoutARobotTheAlbumSaysSoAndLeaves() {
        // With MIBO_ID set to an empty string, the error page is expected straight after setup,
        // with no waiting.
        mProperties.setProperty(PropertyKey.MIBO_ID, "");
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_page).getVisibility());
        assertEquals(activity.getString(R.string.album_not_connected_message),
                ((TextView) activity.findViewById(R.id.status_textView)).getText().toString());
        activity.findViewById(R.id.leave_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteWithNothingSelectedAsksNothingAndBackLeavesSelectMode() throws Exception {
        AlbumActivity activity = startWith(1, this);
        menu(activity, R.id.menu_selection);
        // Delete in select mode with nothing tapped must neither open the confirm dialog nor show
        // the progress bar.
        activity.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PHOTO_DELETES"));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        // Back first leaves select mode, which hides action_layout, and does not finish the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.action_layout).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDownloadedPhotoLandsInThePhotoDirectory() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlbumActivity activity = startWith(2, this);
        Photo photo = album(activity).mPresenter.getCurrentPhotoArrayList().get(1);
        menu(activity, R.id.menu_selection);
        tapPhoto(activity, 1);
        activity.findViewById(R.id.iv_download).performClick();
        // The expected file is the photo's file name inside FileUtils.getPhotoDirectory; position
        // 1 matches index 1 of the presenter's list.
        File file = new File(FileUtils.getPhotoDirectory(), photo.getFileName());
        // done: the album leaves select mode
        await(() -> activity.findViewById(R.id.action_layout).getVisibility() == View.GONE);
        // The file's bytes are checked only after select mode has ended.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aDownloadThatFailsClosesItsProgress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlbumActivity activity = startWith(1, this);
        menu(activity, R.id.menu_selection);
        tapPhoto(activity, 0);
        mServer.stop(); // the backend can't be reached
        activity.findViewById(R.id.iv_download).performClick();
        // The progress dialog is shown as part of the click, so it is checked before any idling;
        // the failed download must then remove it.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment"));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment") == null);
    }

    @Test
    public void aFailedDownloadBeforeAndroidQEndsItsTaskAndIsReported() throws Exception {
        AlbumActivity activity = startWith(1, this);
        List<Float> heard = new ArrayList<>();
        // as the album's presenter runs it on phones before Android Q
        DownloadTask task = new DownloadTask(activity.getApplicationContext(), "DOWNLOAD_TASK_PHOTO", mProperties,
                album(activity).mPresenter.getCurrentPhotoArrayList());
        // run is called before the listener is set, so the failure must be reported later, through
        // the completion broadcast, and not by run itself.
        task.run();
        task.setOnProgressListener(heard::add);
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // The request the task enqueued is the first row of DownloadManager's query, which gives
        // its id.
        Cursor row = downloads.query(new DownloadManager.Query());
        row.moveToFirst();
        long id = row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID));
        // The request is marked failed before the completion broadcast, so the task reads a failed
        // status when it handles the broadcast.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        activity.sendBroadcast(done);
        // Idling delivers the broadcast to the task's receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DownloadTask.DOWNLOAD_FAILED), heard);
        // No receiver remains registered for the completion action, so the task has unregistered
        // itself after the failure.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(done).isEmpty());
    }

    @Test
    public void theStoragePageShowsTheAlbumStatusOfTheBackend() throws Exception {
        AlbumActivity activity = startWith(2, this);
        menu(activity, R.id.menu_storage);
        // The expected strings are the backend's storage status: one gigabyte of capacity, nearly
        // all of it free; the six bytes of the two photos are far below one percent, so the page
        // shows Used 0%.
        assertEquals("1.00 GB", ((TextView) activity.findViewById(R.id.capacity_textview)).getText().toString());
        assertEquals("1.00 GB free", ((TextView) activity.findViewById(R.id.free_rate_textview)).getText().toString());
        assertEquals("Used 0%", ((TextView) activity.findViewById(R.id.used_rate_textview)).getText().toString());
    }

    @Test
    public void theAlbumListsTheRobotsPhotosPageByPageAndRefreshes() throws Exception {
        // startWith returns only once all 201 photos are in the grid, so every page the album
        // fetches has loaded by then.
        AlbumActivity activity = startWith(201, this);
        upload(mServer, mProperties, 1);
        album(activity).onRefresh(); // the pull on the swipe layout
        await(() -> grid(activity).getAdapter().getItemCount() == 202);
        // Once the 202nd photo is listed, the refresh spinner must have stopped.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.album_srLayout)).isRefreshing());
    }
}
