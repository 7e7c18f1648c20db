package com.braririo.android.kiwigarden.storybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.braririo.android.kiwigarden.oobe.login.LoginActivityTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.eventbus.EventBusDispatcher;
import com.braririo.android.kiwigarden.oobe.login.LoginActivityTest;
import com.braririo.lib.net.Message;
import com.braririo.standin.StandInRobot;
import com.braririo.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class StoryBoxActivityTest {
    private BackendServer mBackend;
    private StandInRobot mRobot;
    /**
     * Kept so tearDown can take the same activity through its full lifecycle.
     */
    private ActivityController<StoryBoxActivity> mController;
    private StoryBoxActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mBackend = BackendServer.start(0);
        mRobot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, 0);
        // Two stories share the album Three Pigs and one is in Red Hood, so the box shows two
        // album rows; p1 is the only story added with true, and the favorites test expects it as
        // the single favorite.
        mRobot.addStory("Three Pigs", "p1", "Pigs one", true);
        mRobot.addStory("Three Pigs", "p2", "Pigs two", false);
        mRobot.addStory("Red Hood", "r1", "Hood one", false);
        LoginActivityTest.logIn(mBackend, mRobot);
        // The box is built only after a connection exists, so it opens with the robot already
        // linked.
        await(() -> AutoConnectHelper.getInstance().getAvailableConnection() != null);
        mController = Robolectric.buildActivity(StoryBoxActivity.class, new Intent().putExtra("boxtype", 1)).setup();
        mActivity = mController.get();
    }

    @After
    public void tearDown() throws Exception {
        mController.pause().stop().destroy();
        mRobot.stop();
        mBackend.stop();
    }

    private RecyclerView albums() throws Exception {
        RecyclerView list = mActivity.findViewById(R.id.storybox_recyclerview);
        // Two rows, one per album, mean the robot's list has arrived; every test reads the adapter
        // only after this wait.
        await(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    @Test
    public void boxShowsTheRobotsStoriesByGenreAndSearchFilters() throws Exception {
        StoryBoxRecyclerAdapter adapter = (StoryBoxRecyclerAdapter) albums().getAdapter();
        // Album order is not fixed by the test, so it takes whichever of the first two rows is
        // named Three Pigs.
        StoryBoxAlbum pigs = adapter.getItemAt(0).getAlbumName().equals("Three Pigs") ? adapter.getItemAt(0) : adapter.getItemAt(1);
        assertEquals("Three Pigs", pigs.getAlbumName());
        assertEquals(2, pigs.getAlbumSize());
        SearchView search = mActivity.findViewById(R.id.storybox_search_view);
        // The lowercase query must still find the capitalized album and story titles.
        search.setQuery("pigs", false);
        assertTrue(adapter.getItemCount() > 0);
        search.setQuery("dragon", false);
        // No album or story title contains dragon, so the filtered list is empty.
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void searchAfterTheListLoadsAgainListsEachHitOnce() throws Exception {
        StoryBoxRecyclerAdapter adapter = (StoryBoxRecyclerAdapter) albums().getAdapter();
        // A one-element array lets the anonymous observer raise a count that the await lambda can
        // read.
        int[] loads = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        // the robot sends its list again: one open loads it from the database and from this reply
        mRobot.homeTasks.get("GET_STORY_LIST").handle(mRobot, null);
        // Waiting for onChanged makes sure the resent list has been applied before the search; the
        // expected three rows then show that the reload added no duplicate hits.
        await(() -> loads[0] > 0);
        ((SearchView) mActivity.findViewById(R.id.storybox_search_view)).setQuery("pigs", false);
        // the album Three Pigs and its two stories
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void searchHitsAreShownAsInsertedRows() throws Exception {
        RecyclerView albums = albums();
        SearchView search = mActivity.findViewById(R.id.storybox_search_view);
        // With an empty result first, every row that the next query shows arrives as an insertion.
        search.setQuery("dragon", false);
        // The observer is registered after the empty search, so it counts only the insertions made
        // by the pigs query.
        int[] inserted = {0};
        albums.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        search.setQuery("pigs", false);
        // the album Three Pigs and its two stories
        assertEquals(3, inserted[0]);
    }

    @Test
    public void cancelLeavesSearch() throws Exception {
        RecyclerView albums = albums();
        SearchView search = mActivity.findViewById(R.id.storybox_search_view);
        TextView cancel = mActivity.findViewById(R.id.storybox_search_cancel);
        // Focusing the search view shows the cancel text; clicking cancel hides it and restores
        // the two album rows.
        search.requestFocus();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(2, albums.getAdapter().getItemCount());
    }

    @Test
    public void episodeStartsTheRobotsPlayerThatPlayPauseSeekAndNextDrive() throws Exception {
        RecyclerView albums = albums();
        // A view holder at position 0 exists only after the recycler has laid out its rows, so
        // clicks must wait for it.
        await(() -> albums.findViewHolderForAdapterPosition(0) != null);
        int pigs = ((StoryBoxRecyclerAdapter) albums.getAdapter()).getItemAt(0).getAlbumName().equals("Three Pigs") ? 0 : 1;
        // Clicking the album row opens its series screen, which is titled with the album name.
        albums.findViewHolderForAdapterPosition(pigs).itemView.performClick();
        await(() -> mActivity.findViewById(R.id.story_series_top_title) != null);
        assertEquals("Three Pigs", ((TextView) mActivity.findViewById(R.id.story_series_top_title)).getText().toString());
        // the series screen is added over the list, which holds a recycler of the same id
        RecyclerView series = mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.storybox_recyclerview);
        await(() -> series.findViewHolderForAdapterPosition(0) != null);
        // The first episode of the series is p1, titled Pigs one, as added in setUp.
        series.findViewHolderForAdapterPosition(0).itemView.performClick();

        await(() -> mActivity.findViewById(R.id.storybox_play_play_pause) != null);
        TextView title = mActivity.findViewById(R.id.storybox_title_name);
        assertEquals("Pigs one", title.getText().toString());
        // the robot plays it; each play/pause toggles its player, and its PLAY_STATE reply sets the button
        ImageView playPause = mActivity.findViewById(R.id.storybox_play_play_pause);
        // Playback counts as started only once the robot itself reports p1 as its playing story.
        await(() -> "p1".equals(mRobot.playingStory));
        playPause.performClick();
        // Each wait checks both the robot's player state and the button's drawable, so the icon is
        // tested only after the robot's reply has come back.
        await(() -> mRobot.playState == StandInRobot.PAUSED && shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.ic_glo_nor_play);
        playPause.performClick();
        await(() -> mRobot.playState == StandInRobot.PLAYING && shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.ic_glo_nor_pause);

        SeekBar seek = mActivity.findViewById(R.id.storybox_play_duration_seekbar);
        seek.setProgress(30000);
        // setProgress does not simulate a touch, so the listener's release callback is called by
        // hand, and the robot's position reaching 30000 shows that a seek is sent on release.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        await(() -> mRobot.playPosition == 30000);
        mActivity.findViewById(R.id.storybox_play_next).performClick();
        // Next moves to the second story of the album, p2, titled Pigs two, on both the screen and
        // the robot.
        await(() -> "Pigs two".equals(title.getText().toString()));
        assertEquals("p2", mRobot.playingStory);
    }

    @Test
    public void favoriteStoryShowsUnderFavorites() throws Exception {
        albums();
        mActivity.findViewById(R.id.storybox_favorite).performClick();
        // The favorites list must hold one row, Pigs one, labelled with the storybox_title string
        // as its type.
        await(() -> mActivity.findViewById(R.id.storybox_favorite_recyclerview) != null);
        RecyclerView favorites = mActivity.findViewById(R.id.storybox_favorite_recyclerview);
        await(() -> favorites.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, favorites.getAdapter().getItemCount());
        TextView title = favorites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.story_album_or_music_name);
        TextView type = favorites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.storybox_search_type);
        assertEquals("Pigs one", title.getText().toString());
        assertEquals(mActivity.getString(R.string.storybox_title), type.getText().toString());
    }

    @Test
    public void aStoryWithAShortSourcePathStillLoadsItsAlbum() throws Exception {
        RecyclerView albums = albums();
        mRobot.addStory("Songs", "s1", "Song one", false);
        // The new story is the fourth entry in the robot's story array, at index 3, and gets the
        // short source path /sdcard/song.mp3.
        mRobot.stories.getJSONObject(3).put("source", "/sdcard/song.mp3");
        mRobot.homeTasks.get("GET_STORY_LIST").handle(mRobot, null);
        // After the robot sends its list again, a third album row shows that the story with the
        // short path still loaded its album Songs.
        await(() -> albums.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aPlayStateForAStoryTheBoxDoesNotListShowsNoStoryAsPlaying() throws Exception {
        albums();
        // the robot plays a story that is no longer in the box
        EventBusDispatcher.getInstance().dispatchEvent(new Message("{\"targets\":[\"" + StandInRobot.STORY_BOX + "\"],"
                + "\"content\":{\"cmd_content\":{\"action\":\"PLAY_STATE\",\"playstate\":3,\"position\":0,\"metadata\":\"gone\"}}}"));
        // Idling runs the handlers posted to the main thread; afterwards the playback container
        // must stay hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, mActivity.findViewById(R.id.storybox_playback_container).getVisibility());
    }
}
