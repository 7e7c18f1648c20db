package com.braririo.android.kiwigarden.photo;

import static com.braririo.android.kiwigarden.settings.SettingsActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.album.AlbumActivity;
import com.braririo.android.kiwigarden.album.AlbumActivityTest;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.settings.SettingsActivityTest;
import com.braririo.stubs.backend.BackendServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void theViewerDeletesItsPhoto() throws Exception {
        String id = AlbumActivityTest.upload(mServer, mProperties, 1);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView grid = album.findViewById(R.id.album_recycler);
        await(() -> grid.getAdapter().getItemCount() == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 10000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_item).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();

        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, open).setup().get();
        viewer.findViewById(R.id.photo_image).performClick();
        viewer.findViewById(R.id.iv_delete).performClick();
        await(viewer::isFinishing);
        Request request = new Request.Builder().url(mServer.url() + "/v1/mibo/7/photo/" + id)
                .header("authorization", "Bearer " + mProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(404, response.code());
        }
    }
}
