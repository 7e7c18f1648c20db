/*
 * Groups the abstract view and presenter types for the list, series, play and favorite screens.
 * Each view is bound to its presenter through BaseView, and each presenter to its view through
 * BasePresenter. The list presenter also carries playback controls, so the list screen can play,
 * pause and seek without the play screen.
 */
package com.braririo.android.kiwigarden.storybox;

import android.support.v4.media.MediaMetadataCompat;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.Message;

import java.util.List;

public interface StoryBoxContract {
    /**
     * List screen view, attached to the list presenter that StoryBoxActivity creates.
     */
    abstract class View extends BaseView<Presenter> {
        public abstract void addAdapterItem();

        public abstract void onClickRecyclerViewMusic(MediaMetadataCompat metadata);

        /**
         * Overloads the metadata form above; callers pick one by argument type, a single song or
         * an album.
         */
        public abstract void onClickRecyclerViewMusic(StoryBoxAlbum album);

        public abstract void onClickRecyclerViewAlbum(StoryBoxAlbum album);

        public abstract void onClickDrawerMusic(StoryBoxAlbum album);

        public abstract void showPlayFragment(MediaMetadataCompat metadata);

        public abstract void showSeriesFragment(StoryBoxAlbum album);

        public abstract void closeDrawer();

        public abstract void setPlayImage();

        public abstract void setPauseImage();

        public abstract void setDrawerMoreGone();

        public abstract void setDrawerMoreVisible();

        public abstract void setPlayback(MediaMetadataCompat metadata);

        public abstract void setDurationProgress(int progress);
    }

    // Represents our presenter
    abstract class Presenter extends BasePresenter<View> {
        public abstract void getInitState();

        public abstract void onClickDrawerExitButton();

        public abstract void isEndOfList(int position);

        public abstract MediaMetadataCompat getPlayingMetadata();

        public abstract void setPlayingMetadata(MediaMetadataCompat metadata);

        public abstract List<StoryBoxAlbum> getAlbums();

        public abstract StoryBoxAlbum getAlbum();

        public abstract void gotoPlayFragment(MediaMetadataCompat metadata);

        public abstract void setDrawerAlbum(StoryBoxAlbum item);

        public abstract List<StoryBoxAlbum> filterAdapterItems(List<StoryBoxAlbum> albums, String query);

        public abstract Connection getConnection();

        public abstract void setConnection(Connection connection);

        /**
         * Fed from StoryBoxActivity.onEvent with each message posted on the default EventBus.
         */
        public abstract void receiveDataCallback(Message msg);

        public abstract void playMusic(MediaMetadataCompat metadata);

        public abstract void onClickPlayPauseButton();

        public abstract void scheduleSeekbarUpdate();

        /**
         * When the list screen is left, the activity calls this and then shutdownExecutorService
         * before detaching the presenter.
         */
        public abstract void stopSeekbarUpdate();

        public abstract void durationSeekTo(int progress);

        public abstract void shutdownExecutorService();
    }

    /**
     * Declares no methods of its own and is bound to the same Presenter type as the list View.
     */
    abstract class SeriesView extends BaseView<Presenter> {


    }

    abstract class PlayView extends BaseView<PlayPresenter> {
        public abstract void onClickRecyclerViewMusic(MediaMetadataCompat metadata);

        public abstract void showPlayFragment(MediaMetadataCompat metadata);

        public abstract void setPlayImage();

        public abstract void setPauseImage();

        public abstract void setDurationProgress(int progress);

        /**
         * Takes the maximum volume and then the current volume, in that order.
         */
        public abstract void setVolumeSeekbar(int AudioMax, int AudioVolume);

        public abstract void setPlayFragment(MediaMetadataCompat metadata);
    }

    // Represents our presenter
    abstract class PlayPresenter extends BasePresenter<PlayView> {
        /**
         * Instances are built per play screen from the song's metadata, the connection manager,
         * the list presenter and the config.
         */
        public abstract Connection getConnection();

        public abstract MediaMetadataCompat getPlayingMetadata();

        public abstract void setPlayingMetadata(MediaMetadataCompat mMediaMetadata);

        public abstract void gotoPlayFragment(MediaMetadataCompat metadata);

        public abstract StoryBoxAlbum getAlbum();

        public abstract void setConnection(Connection connection);

        public abstract void onClickPlayPauseButton();

        public abstract void onClickPreviousButton();

        public abstract void onClickNextButton();

        public abstract void onClickVolumeDownButton();

        public abstract void onClickVolumeUpButton();

        public abstract void scheduleSeekbarUpdate();

        /**
         * On back, the activity calls this and then shutdownExecutorService before detaching and
         * dropping the play presenter.
         */
        public abstract void stopSeekbarUpdate();

        public abstract void durationSeekTo(int progress);

        public abstract void volumeSeekTo(int progress);

        public abstract void shutdownExecutorService();

        /**
         * Also fed from onEvent, right after the list presenter receives the same message.
         */
        public abstract void receiveDataCallback(Message msg);
    }

    // Represents our presenter
    abstract class FavoritePresenter extends BasePresenter<FavoriteView> {
        /**
         * Built per favorite screen with the data store and the given metadata; the activity
         * forwards no EventBus messages to it.
         */
        public abstract Connection getConnection();

        public abstract void setConnection(Connection connection);

        public abstract MediaMetadataCompat getPlayingMetadata();

        public abstract void setPlayingMetadata(MediaMetadataCompat mMediaMetadata);

        public abstract List<MediaMetadataCompat> getSongs();

        public abstract void gotoPlayFragment(MediaMetadataCompat metadata);

        public abstract void selectOnClick(boolean minusCount);
    }

    /**
     * Favorite screen view paired with FavoritePresenter; gotoSelect and gotoCancel have no
     * counterparts in the other views.
     */
    abstract class FavoriteView extends BaseView<FavoritePresenter> {
        public abstract void addAdapterItem();

        public abstract void onClickRecyclerViewMusic(MediaMetadataCompat metadata);

        public abstract void showPlayFragment(MediaMetadataCompat metadata);

        public abstract void setPlayImage();

        public abstract void setPauseImage();

        public abstract void gotoSelect();

        public abstract void gotoCancel();
    }
}
