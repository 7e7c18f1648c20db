/*
 * Checks the photo viewer reached from the album. setUp signs in to a BackendServer, and each test
 * uploads photos through AlbumActivityTest.upload. openViewer taps a photo in AlbumActivity and
 * builds PhotoActivity from the intent the album started. One test deletes the shown photo and
 * confirms with a direct request that the backend no longer has it. The other downloads the photo
 * into the photo directory and shares it through the app's FileProvider.
 */
package com.braririo.android.kiwigarden.photo;

import static com.braririo.android.kiwigarden.settings.SettingsActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.album.AlbumActivity;
import com.braririo.android.kiwigarden.album.AlbumActivityTest;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.settings.SettingsActivityTest;
import com.braririo.android.kiwigarden.utils.FileUtils;
import com.braririo.stubs.backend.BackendServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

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
public class PhotoActivityTest {
    private BackendServer mServer;
    private AppProperties mProperties;

    @Before
    public void setUp() throws Exception {
        mServer = BackendServer.start(0);
        mProperties = SettingsActivityTest.signIn(mServer);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Opens the viewer as the album of photos does when the photo at position is tapped. */
    private PhotoActivity openViewer(int photos, int position) throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView grid = album.findViewById(R.id.album_recycler);
        await(() -> grid.getAdapter().getItemCount() == photos);
        // A RecyclerView creates view holders only once it is laid out, so the grid is measured
        // with unspecified specs and given a 1080 by 10000 frame. Without this step,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 10000);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.photo_item).performClick();
        // Builds the viewer from the intent that the tap started, the way the system would launch
        // it.
        return Robolectric.buildActivity(PhotoActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theViewerShowsTheTappedPhotoAndDeletesIt() throws Exception {
        String id = AlbumActivityTest.upload(mServer, mProperties, 1);
        AlbumActivityTest.upload(mServer, mProperties, 1);
        PhotoActivity viewer = openViewer(2, 1); // newest first: the older one is second
        // The viewer names the photo photo_<id>.jpg, using the id returned by the first upload.
        assertEquals("photo_" + id + ".jpg", ((TextView) viewer.findViewById(R.id.photo_info)).getText().toString());
        viewer.findViewById(R.id.iv_delete).performClick();
        await(viewer::isFinishing);
        // Asks the backend for the deleted photo with the signed-in token. A 404 shows the delete
        // reached the server, and try-with-resources closes the response.
        Request request = new Request.Builder().url(mServer.url() + "/v1/mibo/7/photo/" + id)
                .header("authorization", "Bearer " + mProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(404, response.code());
        }
    }

    @Test
    public void theViewerDownloadsAndSharesItsPhoto() throws Exception {
        // Storage permissions are granted up front because the download writes to external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pictures under the external storage, as on a phone (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots it read first, in an earlier test's storage
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        String id = AlbumActivityTest.upload(mServer, mProperties, 1);
        PhotoActivity viewer = openViewer(1, 0);
        TextView progress = viewer.findViewById(R.id.photo_download_progress);

        viewer.findViewById(R.id.iv_download).performClick();
        await(() -> viewer.getString(R.string.download_completed).equals(progress.getText().toString()));
        // The saved file, named as on screen, must hold the uploaded bytes {1, 2, 3}.
        assertArrayEquals(new byte[] {1, 2, 3},
                Files.readAllBytes(new File(FileUtils.getPhotoDirectory(), "photo_" + id + ".jpg").toPath()));

        viewer.findViewById(R.id.iv_share).performClick();
        await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, as a chooser does. Its
        // EXTRA_STREAM must be a content URI under the app's FileProvider authority.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.braririo.android.kiwigarden.fileProvider", uri.getAuthority());
        // After the share, the download progress text must be hidden again.
        assertEquals(View.GONE, progress.getVisibility());
    }
}
