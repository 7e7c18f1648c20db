/*
 * Loads tracks from a StoryBoxProviderSource once, on an AsyncTask background thread, into two
 * concurrent maps: one keyed by media id and one keyed by genre. A state field moves from
 * NON_INITIALIZED to INITIALIZING to INITIALIZED. A failed load returns it to NON_INITIALIZED, so
 * a later retrieveMediaAsync tries again. The callback reports success from onPostExecute, and the
 * getters return the live maps.
 */
package com.braririo.android.kiwigarden.storybox.provider;

import android.os.AsyncTask;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import com.braririo.android.kiwigarden.data.model.BoxContent;
import com.braririo.android.kiwigarden.storybox.MutableMediaMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class StoryBoxProvider {
    private static final String TAG = "xxx_StoryBoxProvider";
    /**
     * Maps each genre to its tracks and is rebuilt entirely from the id map after loading.
     */
    private ConcurrentMap<String, List<MediaMetadataCompat>> mMusicListByGenreDataBase;
    /**
     * Maps each media id to its wrapped metadata. When two tracks share an id, the one loaded
     * later replaces the earlier one.
     */
    private ConcurrentMap<String, MutableMediaMetadata> mMusicListByIdDataBase;
    private StoryBoxProviderSource mSourceDataBase;
    /**
     * Volatile so the unsynchronized check in retrieveMediaAsync sees the state written by the
     * background thread.
     */
    private volatile State mCurrentState = State.NON_INITIALIZED;

    public StoryBoxProvider(List<BoxContent> boxContent) {
        Log.d(TAG,"StoryBoxProvider");
        // The constructor delegates to StoryBoxProviderDataBase. Calling that method again
        // replaces the source and empties both maps but leaves the state unchanged, so once
        // INITIALIZED the new source is not loaded.
        StoryBoxProviderDataBase(new DataBaseMediaSource(boxContent));
    }

    public void StoryBoxProviderDataBase(StoryBoxProviderSource source) {
        mSourceDataBase = source;
        mMusicListByGenreDataBase = new ConcurrentHashMap<>();
        mMusicListByIdDataBase = new ConcurrentHashMap<>();
    }

    public void retrieveMediaAsync(final Callback callback) {
        Log.d(TAG, "retrieveMediaAsync called");
        // When the catalog is already loaded, the callback runs at once on the caller's thread
        // instead of through a task.
        if (mCurrentState == State.INITIALIZED) {
            // Nothing to do, execute callback immediately
            if (callback != null) {
                callback.onMusicCatalogReady(true);
            }
            return;
        }
        // Asynchronously load the music catalog in a separate thread
        new AsyncTask<Void, Void, State>() {
            @Override
            protected State doInBackground(Void... params) {
                Log.d(TAG,
                        "before retrieveMedia mSourceLocal:" + String.valueOf(mSourceDataBase) + " mMusicListByGenreLocal:" + String.valueOf(mMusicListByGenreDataBase) + " mMusicListByIdLocal" + String.valueOf(mMusicListByIdDataBase));
                retrieveMedia(mSourceDataBase, mMusicListByGenreDataBase, mMusicListByIdDataBase);
                Log.d(TAG,
                        "after retrieveMedia mSourceLocal:" + String.valueOf(mSourceDataBase) + " mMusicListByGenreLocal:" + String.valueOf(mMusicListByGenreDataBase) + " mMusicListByIdLocal" + String.valueOf(mMusicListByIdDataBase));
                // The state read after loading tells onPostExecute whether the catalog is ready.
                return mCurrentState;
            }

            @Override
            protected void onPostExecute(State current) {
                if (callback != null) {
                    callback.onMusicCatalogReady(current == State.INITIALIZED);
                }
            }
        }.execute();
    }

    private synchronized void retrieveMedia(StoryBoxProviderSource source,
                                            ConcurrentMap<String, List<MediaMetadataCompat>> musicListByGenre,
                                            ConcurrentMap<String, MutableMediaMetadata> musicListById) {
        Log.d(TAG,
                "retrieveMedia mCurrentState:" + mCurrentState + " mSource:" + source + " musicListByGenre:" + musicListByGenre + " musicListById" + musicListById);
        try {
            // Only a NON_INITIALIZED provider loads; in any other state the method returns without
            // reading the source.
            if (mCurrentState == State.NON_INITIALIZED) {
                mCurrentState = State.INITIALIZING;

                Iterator<MediaMetadataCompat> tracks = source.iterator();
                while (tracks.hasNext()) {
                    MediaMetadataCompat item = tracks.next();
                    String musicId = item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    musicListById.put(musicId, new MutableMediaMetadata(musicId, item));
                }
                Log.d(TAG,
                        "before buildListsByGenre mSource:" + source + " musicListByGenre:" + musicListByGenre + " musicListById" + musicListById);

                // Genres are grouped only after the id map is complete, so each genre list
                // reflects the final track for each id.
                buildListsByGenre(musicListByGenre, musicListById);

                Log.d(TAG,
                        "after buildListsByGenre mSource:" + source + " musicListByGenre:" + musicListByGenre + " musicListById" + musicListById);

                mCurrentState = State.INITIALIZED;
            }
        } finally {
            // This reset runs even when the source or the grouping throws; the exception still
            // propagates after the state is restored.
            if (mCurrentState != State.INITIALIZED) {
                // Loading failed, so reset state to NON_INITIALIZED to allow retries
                mCurrentState = State.NON_INITIALIZED;
            }
        }
    }

    private synchronized void buildListsByGenre(ConcurrentMap<String, List<MediaMetadataCompat>> musicListByGenre,
                                                ConcurrentMap<String, MutableMediaMetadata> musicListById) {

        // Clearing first keeps a rebuild from adding tracks twice. Tracks within a genre follow
        // the id map's iteration order, not source order. A track with no genre fails here,
        // because ConcurrentHashMap rejects null keys.
        musicListByGenre.clear();
        for (MutableMediaMetadata m : musicListById.values()) {
            String genre = m.metadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE);
            List<MediaMetadataCompat> list = musicListByGenre.get(genre);
            if (list == null) {
                list = new ArrayList<>();
                musicListByGenre.put(genre, list);
            }

            list.add(m.metadata);

        }

    }

    public interface Callback {
        void onMusicCatalogReady(boolean success);
    }

    public StoryBoxProviderSource getSourceDataBase() {
        return mSourceDataBase;
    }

    /**
     * Returns the map itself, not a copy, so callers see later rebuilds and their own changes
     * affect the provider.
     */
    public ConcurrentMap<String, List<MediaMetadataCompat>> getMusicListByGenreDataBase() {
        return mMusicListByGenreDataBase;
    }

    public ConcurrentMap<String, MutableMediaMetadata> getMusicListByIdDataBase() {
        return mMusicListByIdDataBase;
    }

    enum State {
        NON_INITIALIZED, INITIALIZING, INITIALIZED
    }
}
