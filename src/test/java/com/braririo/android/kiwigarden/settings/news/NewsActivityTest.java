/*
 * Tests the news screen against a fresh BackendServer and a signed-in user. Articles are fetched
 * in the background, so each test waits until the adapter holds the two articles the server
 * returns. It then lays out the list so row views exist and taps the first row to open its
 * content. Further checks cover an open article across a recreate and the progress bar stopping
 * after a failed fetch.
 */
package com.braririo.android.kiwigarden.settings.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.settings.SettingsActivityTest;
import com.braririo.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = BackendServer.start(0);
        SettingsActivityTest.signIn(mServer);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theServersArticlesAreListedAndOneOpens() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.news_recycler);
        // The two articles come from the server, so the count is polled for up to about 5 s.
        SettingsActivityTest.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // Without measure and layout the RecyclerView has no child views and getChildAt(0) would
        // be null.
        list.layout(0, 0, 1080, 1920);
        assertEquals("Welcome", ((TextView) list.getChildAt(0).findViewById(R.id.news_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.news_layout).performClick();
        // Opening the article is posted, so the content view is filled only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your robot is ready.",
                ((TextView) activity.findViewById(R.id.tv_news_content_content)).getText().toString());
    }

    @Test
    public void anOpenArticleSurvivesARotation() throws Exception {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.news_recycler);
        SettingsActivityTest.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.news_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity, with an article open, must not be finishing.
        assertEquals(false, controller.get().isFinishing());
    }

    @Test
    public void aFailedFetchStopsTheProgressBar() throws Exception {
        // The server is stopped before the screen starts, so the fetch cannot connect and only the
        // failure path can hide the progress bar.
        mServer.stop();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        SettingsActivityTest.await(() -> progress.getVisibility() != View.VISIBLE);
    }
}
