/*
 * Keeps a story list for one box content type in a local store and mirrors a remote player over a
 * connection. Stored rows of the configured type are loaded at construction. Box content JSON from
 * a BOX_CONTENT message is parsed with Gson, and those rows are deleted and replaced, then
 * reloaded. Each load builds a new StoryBoxProvider whose readiness callback asks the view to add
 * adapter items. getAlbums groups the provider's genre lists into StoryBoxAlbum objects, which
 * filterAdapterItems searches and setPlaybackMetadata scans for the last reported media id. Player
 * commands go out through the ConnectionManager only after setConnection, while PLAY_STATE
 * messages drive the button image and a local one-second progress tick that runs on a scheduled
 * thread and posts back through a Handler.
 */
package com.braririo.android.kiwigarden.storybox;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braririo.android.kiwigarden.data.database.Condition;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.BoxContent;
import com.braririo.android.kiwigarden.storybox.provider.StoryBoxProvider;
import com.braririo.android.kiwigarden.storybox.select.Config;
import com.braririo.android.kiwigarden.utils.CommonUtils;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of Presenter
 */
public class StoryBoxPresenter extends StoryBoxContract.Presenter implements StoryBoxAlbumAdapterHelper {

    private static final String TAG = "xxx_StoryBoxPresenter";// LogTag

    /**
     * Single thread, so scheduled progress ticks never overlap; once it is shut down,
     * scheduleSeekbarUpdate stops scheduling.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * presenter, and progress updates run there.
     */
    private final Handler mHandler = new Handler();

    private RxDataStore mDataStore;
    private Config mConfig;
    private Context mContext;
    /**
     * Replaced from the Rx chain thread by buildListByGenre and read from other threads, hence
     * volatile; null until the first load builds a provider.
     */
    private volatile StoryBoxProvider mStoryBoxProvider;

    /**
     * Handle of the current periodic tick; it is kept after cancel, so a later stopSeekbarUpdate
     * simply cancels it again.
     */
    private ScheduledFuture<?> mScheduleFuture;

    /**
     * Playback position, set from PLAY_STATE messages and seeks, then advanced by 1000 per
     * one-second tick, so the code treats it as milliseconds.
     */
    private long mCurrentPosition;
    /**
     * Last reported PlaybackStateCompat state; it starts at 0, which is STATE_NONE, and
     * updateProgress skips ticks only while it is STATE_PAUSED.
     */
    private int mLastPlaybackState;
    /**
     * Media id from the latest PLAY_STATE message, matched against album songs in
     * setPlaybackMetadata.
     */
    private String mMediaId;
    private MediaMetadataCompat mPlayingMetadata;

    /**
     * Null until setConnection; every send method checks it and sends nothing while it is null.
     */
    private Connection mConnection;
    private ConnectionManager mConnectionManager;

    /**
     * Album last chosen via setDrawerAlbum or onAlbumClick; isEndOfList compares scroll positions
     * against its size.
     */
    private StoryBoxAlbum mAlbum;

    private String mTargetPackageName;
    private String mTargetActivityName;
    /**
     * Target of INIT_STATE, PLAY_MUSIC, PLAY_PAUSE and DURATION_SEEK_TO; set with the other target
     * names in setTargetName from the box type.
     */
    private String mTargetComponentName;
    /**
     * Target of the BOX_CONTENT list request sent by getBoxContent.
     */
    private String mListTargetActivityName;

    /**
     * Shared by every send; its handlers are empty, so send success, progress and failure have no
     * effect in this class.
     */
    private ConnectionManager.SendResultCallback mSendResultCallback = new ConnectionManager.SendResultCallback() {
        @Override
        public void onSuccess() throws Exception {

        }

        @Override
        public void onProgress(double progress) throws Exception {

        }

        @Override
        public void onFail(Throwable throwable) throws Exception {

        }
    };

    /**
     * Runs when the provider finishes retrieving media; it asks the view to add adapter items
     * whatever the success flag says.
     */
    private final StoryBoxProvider.Callback mStoryBoxProviderCallback = new StoryBoxProvider.Callback() {
        @Override
        public void onMusicCatalogReady(boolean success) {
            Log.d(TAG, "StoryBoxPresenter onMusicCatalogReady mMusicListByGenreDataBase:" + mStoryBoxProvider.getMusicListByGenreDataBase().keySet());
            Log.d(TAG, "StoryBoxPresenter onMusicCatalogReady MusicListByIdDataBase:" + mStoryBoxProvider.getMusicListByIdDataBase().keySet());
            mView.addAdapterItem();
        }
    };

    /**
     * Posted to mHandler on each scheduled tick, so updateProgress runs on the Handler's thread
     * and not on the executor thread.
     */
    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Stores its collaborators and picks target names, then loads stored rows of the configured
     * type so albums can exist before any connection is set.
     */
    public StoryBoxPresenter(@NonNull Config config, @NonNull RxDataStore dataStore, @NonNull Context context, ConnectionManager connectionManager) {
        Log.d(TAG, "StoryBoxPresenter boxContentType:" + config.getBoxContentType()
                + " dataStore:" + dataStore
                + " mConnection:" + mConnection);
        mConfig = config;
        mContext = context;
        mDataStore = dataStore;
        mConnectionManager = connectionManager;
        setTargetName();

        // mConnection has not been assigned at this point, so every construction loads from the
        // database.
        if (mConnection == null) {
            loadBoxContentFromDbDisconnect();
        }
    }

    /**
     * Box type 2 selects the first set of targets; every other value selects the second.
     */
    private void setTargetName() {
        if (mConfig.getBoxType() == 2) {
            mTargetPackageName = "com.braririo.app.kiwiplayer";
            mTargetActivityName = "com.braririo.app.kiwiplayer.KiwiPlayerActivity";
            mListTargetActivityName = "com.braririo.app.kiwiplayer";
            mTargetComponentName = "com.braririo.app.kiwiplayer";
        } else {
            mTargetPackageName = "com.my.api.mytest";
            mTargetActivityName = "com.my.api.kiwiplay.KiwiPlay";
            mListTargetActivityName = "com.braririo.service.home.HomeService";
            mTargetComponentName = "com.my.api.mytest";
        }
    }

    /**
     * Loads stored rows on an io thread and reports on the main thread; the observer only logs,
     * and the effect that matters is the new provider built in buildListByGenre.
     */
    private void loadBoxContentFromDbDisconnect() {
        loadBoxContentFromDb().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                Log.v(TAG, "Check database - onSubscribe:" + disposable);
            }

            @Override
            public void onNext(Object object) {
                Log.v(TAG, "Check database - onNext:" + object);

            }

            @Override
            public void onError(Throwable e) {
                Log.v(TAG, "Check database - onError e:" + e);

            }

            @Override
            public void onComplete() {
                Log.v(TAG, "Check database completed");
            }
        });
    }

    /**
     * Runs the bundled asset BoxContentTest2.json through the same parse, replace and reload chain
     * as a received message.
     */
    private void testDatabaseWithBoxContent() {
        Log.d(TAG, "testDatabaseWithBoxContent");

        InputStream inputStream = null;

        try {
            inputStream = mContext.getAssets().open("BoxContentTest2.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        String string = CommonUtils.convertInputStreamToString(inputStream);

        checkDatabase(string);
    }

    /**
     * Entry point for box content received in a BOX_CONTENT message; the string is parsed as a
     * JSON array of BoxContent.
     */
    private void parseToJson(String string) {
        Log.d(TAG, "parseToJson boxContent:" + string);

        checkDatabase(string);
    }

    /**
     * Subscribes to the parse, replace and reload chain; parsing, database and provider errors all
     * end in onError, which only logs them.
     */
    private void checkDatabase(final String string) {

        Log.v(TAG, "Check checkDatabase");

        filterBoxContentType(string).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                Log.v(TAG, "Check database - onSubscribe:" + disposable);
            }

            @Override
            public void onNext(Object object) {
                Log.v(TAG, "Check database - onNext:" + object);

            }

            @Override
            public void onError(Throwable e) {
                Log.v(TAG, "Check database - onError e:" + e);

            }

            @Override
            public void onComplete() {
                Log.v(TAG, "Check database completed with " + string);
            }
        });
    }

    /**
     * Parsing happens on subscribe, so nothing runs until checkDatabase subscribes; the parsed
     * list then goes on to the database step.
     */
    private Observable<?> filterBoxContentType(final String string) {
        Log.d(TAG, "filterBoxContentType string:" + string);

        return Observable.create(new ObservableOnSubscribe<List<BoxContent>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BoxContent>> emitter) throws Exception {

                // A TypeToken keeps the List<BoxContent> element type that a plain class literal
                // would lose to erasure, so Gson builds BoxContent objects.
                final Type type = new TypeToken<List<BoxContent>>() {
                }.getType();

                // Malformed JSON makes Gson throw here, and Observable.create passes that
                // exception to the subscriber's onError.
                List<BoxContent> boxContents = new Gson().fromJson(string, type);

                List<BoxContent> result = new LinkedList<>();
                // Every parsed item is copied and logged; none is dropped, whatever its
                // boxContentType.
                for (BoxContent boxContent : boxContents) {
                    Log.d(TAG, "record.getTitle():" + boxContent.getTitle() + " record.getBoxContentType()" + boxContent.getBoxContentType());

                    result.add(boxContent);
                }

                Log.d(TAG, "filterBoxContentType result:" + result);
                // The whole list is emitted as a single item followed by completion, so the
                // flatMap below runs once.
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).flatMap(new Function<List<BoxContent>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(List<BoxContent> boxContents) throws Exception {

                return checkDatabaseInternal(boxContents);
            }
        });
    }


    /**
     * Zips the stored count with the parsed count into an equality flag, then flatMaps to the
     * delete-and-save step.
     */
    private Observable<?> checkDatabaseInternal(final List<BoxContent> boxContents) {
        // First check number of items
        return Observable.zip(checkDatabaseSize(), checkBoxContentSize(boxContents), new BiFunction<Integer, Integer, Boolean>() {
            @Override
            public Boolean apply(Integer dbSize, Integer boxContentSize) throws Exception {
                Log.v(TAG, "database item size=" + dbSize + ", item size=" + boxContentSize);
                // Example: 3 stored rows and 3 parsed items give true, while 3 and 4 give false.
                return dbSize.equals(boxContentSize);
            }
        }).flatMap(new Function<Boolean, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Boolean isEqual) throws Exception {
                Log.d(TAG, "ObservableSource:" + isEqual);
                // The flag is only logged; either value goes on to delete and rewrite the rows.
                return deleteBoxContentInDb(boxContents);
            }
        });
    }

    /**
     * Counts stored rows whose boxContentType equals the configured type, queried on an io thread.
     */
    private Observable<Integer> checkDatabaseSize() {
        Log.d(TAG, "checkDatabaseSize");

        return mDataStore.where(BoxContent.class).findAll(new Condition.Builder() {
            @Override
            public
            @NonNull
            Condition setup(@NonNull Condition cond) {
                return cond.equalTo("boxContentType", mConfig.getBoxContentType());
            }
        }).map(new Function<List<BoxContent>, Integer>() {
            @Override
            public Integer apply(List<BoxContent> boxContents) throws Exception {
                Log.d(TAG, "checkDatabaseSize:" + boxContents.size());

                return boxContents.size();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the parsed list's size once and completes, so zip pairs it with the first stored
     * count.
     */
    private Observable<Integer> checkBoxContentSize(final List<BoxContent> boxContents) {
        Log.d(TAG, "checkBoxContentSize");
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                Log.d(TAG, "checkBoxContentSize:" + boxContents.size());

                e.onNext(boxContents.size());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Deletes only rows of the configured type, then saves the parsed list; the flatMap ignores
     * the Boolean result, so saving follows whether the delete reported true or false.
     */
    private Observable<?> deleteBoxContentInDb(final List<BoxContent> boxContents) {
        Log.d(TAG, "deleteBoxContentInDb");
        return mDataStore.where(BoxContent.class).deleteAll(new Condition.Builder() {
            @Override
            public
            @NonNull
            Condition setup(@NonNull Condition cond) {
                return cond.equalTo("boxContentType", mConfig.getBoxContentType());
            }
        }).flatMap(new Function<Boolean, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Boolean success) throws Exception {
                return saveBoxContentToDb(boxContents);
            }
        });
    }

    private Observable<?> saveBoxContentToDb(final List<BoxContent> boxContents) {
        // An empty list leaves no rows of this type after the delete has already run.
        Log.d(TAG, "saveBoxContentToDb boxContents:" + (boxContents.isEmpty() ? null : boxContents.get(0).getTitle()) + " boxContents.size()" + boxContents.size());
        // After adding, the chain reloads from the store instead of using the parsed list, so the
        // provider sees what the query by type returns.
        return mDataStore.where(BoxContent.class).addAll(boxContents).flatMap(new Function<List<BoxContent>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(List<BoxContent> boxContents) throws Exception {
                return loadBoxContentFromDb();
            }
        });
    }

    /**
     * Reads rows of the configured type only; parsed items with another boxContentType may be
     * stored but are not returned here.
     */
    private Observable<?> loadBoxContentFromDb() {
        Log.d(TAG, "loadBoxContent mDataStore:" + mDataStore + " mConfig.getBoxContentType():" + mConfig.getBoxContentType());

        return mDataStore.where(BoxContent.class).findAll(new Condition.Builder() {
            @Override
            public
            @NonNull
            Condition setup(@NonNull Condition cond) {
                return cond.equalTo("boxContentType", mConfig.getBoxContentType());
            }
        }).flatMap(new Function<List<BoxContent>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(List<BoxContent> boxContents) throws Exception {
                Log.d(TAG, "loadBoxContent boxContents:" + boxContents);

                // Every load, whether at construction or after a save, rebuilds the provider from
                // the rows read.
                return buildListByGenre(boxContents);
            }
        });
    }

    /**
     * Completes right after starting retrieval, so completion of the chain does not mean the
     * catalog is ready; readiness arrives through mStoryBoxProviderCallback.
     */
    private Observable<?> buildListByGenre(final List<BoxContent> boxContents) {
        Log.d(TAG, "buildListByGenre boxContents:" + boxContents);
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Each load replaces the provider. getAlbums and setPlaybackMetadata read it and
                // find no albums before the first load reaches this point.
                mStoryBoxProvider = new StoryBoxProvider(boxContents);
                mStoryBoxProvider.retrieveMediaAsync(mStoryBoxProviderCallback);
                e.onComplete();
            }
        });
    }

    /**
     * Storing the connection first lets getBoxContent pass its null check and request content at
     * once.
     */
    @Override
    public void setConnection(Connection connection) {
        Log.d(TAG, "setConnection connection:" + connection);
        mConnection = connection;
        getBoxContent();
    }

    /**
     * Hides the drawer's more marker when the last item of the current album is fully visible, and
     * shows it otherwise.
     */
    @Override
    public void isEndOfList(int lastCompletelyVisibleItemPosition) {
        Log.d(TAG, "isEndOfList mAlbum:" + (mAlbum != null ? mAlbum.getAlbumName() : null));
        // Example: with album size 5, position 4 hides the marker and position 3 shows it; with no
        // album the marker is always shown.
        if (mAlbum != null && lastCompletelyVisibleItemPosition == (mAlbum.getAlbumSize() - 1)) {
            Log.d(TAG, "lastCompletelyVisibleItemPosition:" + lastCompletelyVisibleItemPosition);
            mView.setDrawerMoreGone();
        } else {
            Log.d(TAG, "isEndOfList else");
            mView.setDrawerMoreVisible();
        }
    }

    @Override
    public void setDrawerAlbum(StoryBoxAlbum musicAlbum) {
        Log.d(TAG, "setDrawerAlbum musicAlbum:" + musicAlbum.getAlbumName());
        mAlbum = musicAlbum;
    }

    @Override
    public void onClickDrawerExitButton() {
        mView.closeDrawer();

    }

    @Override
    public Connection getConnection() {
        return mConnection;
    }

    /**
     * Dispatches on cmd_content.action and ignores unknown actions; a missing JSON field is caught
     * and printed, leaving any fields already set from that message changed.
     */
    @Override
    public void receiveDataCallback(Message msg) {
        try {
            Log.d(TAG, "onReceiveMessage " + msg.getContent());

            JSONObject jsonObject = msg.getJsonParam("cmd_content");
            String message = jsonObject.getString("action");

            switch (message) {
                case "PLAY_STATE":
                    Log.d(TAG, "PLAY_STATE");
                    // The state is stored before getState, so updateProgress reads the new state
                    // on its next tick.
                    mLastPlaybackState = jsonObject.getInt("playstate");
                    mCurrentPosition = jsonObject.getLong("position");
                    if (mView != null) {
                        // The reported position resets the bar before local ticks continue from
                        // it; the long is cast to int for the view.
                        mView.setDurationProgress((int) mCurrentPosition);
                    }
                    // Set before setPlaybackMetadata, which matches songs against it.
                    mMediaId = jsonObject.getString("metadata");

                    getState(mLastPlaybackState);
                    setPlaybackMetadata();
                    break;
                case "BOX_CONTENT":
                    Log.d(TAG, "BOX_CONTENT");
                    // Starts the parse, replace and reload chain with the box content JSON string.
                    parseToJson(jsonObject.getString("boxcontent"));
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds fresh album objects on every call from the current provider; with no provider yet it
     * returns an empty list.
     */
    @Override
    public List<StoryBoxAlbum> getAlbums() {
        // Reads the volatile field once, so the null check and the map read use the same provider
        // even if a load replaces it meanwhile.
        StoryBoxProvider provider = mStoryBoxProvider;
        ConcurrentMap<String, List<MediaMetadataCompat>> musiclistbygenre = provider != null ? provider.getMusicListByGenreDataBase() : null;
        List<StoryBoxAlbum> albums = new ArrayList<>();

        Log.d(TAG, "getAlbums musiclistbygenre:" + musiclistbygenre);
        if (musiclistbygenre != null) {
            // One album per genre key, in the map's key iteration order; each genre's list needs
            // at least one song, because its first item supplies the artist and tag.
            for (String key : musiclistbygenre.keySet()) {//Genre
                StoryBoxAlbum album = new StoryBoxAlbum();

                album.setAlbumName(key);
                album.setAlbumArtist(musiclistbygenre.get(key).get(0).getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                album.setAlbumSize(musiclistbygenre.get(key).size());
                album.setTag(musiclistbygenre.get(key).get(0).getString("BOX_CONTENT_TAG"));

                long duration = 0;
                for (MediaMetadataCompat mediaMetadata : musiclistbygenre.get(key)) {
                    album.getSongsMetadata().add(mediaMetadata);
                    // Album duration is the sum of its songs' durations, so songs of 60000 and
                    // 90000 give 150000.
                    duration += mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                }
                album.setAlbumDuration(duration);
                albums.add(album);
            }
        }

        return albums;
    }

    /**
     * Returns matching multi-song albums plus a one-song album for each matching song, so an album
     * and its own songs can both appear.
     */
    @Override
    public List<StoryBoxAlbum> filterAdapterItems(List<StoryBoxAlbum> albums, String query) {
        // Lowercasing both sides makes matching case-insensitive; an empty query matches every
        // string, so all albums without isOneMusic and all songs are returned.
        final String lowerCaseQuery = query.toLowerCase();
        final List<StoryBoxAlbum> resultList = new ArrayList<>();

        Log.d(TAG, "filterAdapterItems data:" + albums);

        for (StoryBoxAlbum album : albums) {
            String albumName = album.getAlbumName().toLowerCase();
            String albumArtist = album.getAlbumArtist().toLowerCase();
            Log.d(TAG, "album:" + album + " albumName:" + albumName + " albumArtist:" + albumArtist);
            // Albums for which isOneMusic is true are never matched by name or artist, though
            // their songs can still match below.
            if (!album.isOneMusic() && (albumName.contains(lowerCaseQuery) || albumArtist.contains(lowerCaseQuery))) {
                resultList.add(album);
            }

            // Example: query Moon finds album Moon Tales once, then its song Moon Song again as a
            // separate one-song album of size 1.
            for (MediaMetadataCompat mediaMetadata : album.getSongsMetadata()) {
                String songName = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE).toLowerCase();
                String songArtist = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST).toLowerCase();

                Log.d(TAG, "metadata:" + mediaMetadata + " songName:" + songName + " songArtist:" + songArtist);

                if (songName.contains(lowerCaseQuery) || songArtist.contains(lowerCaseQuery)) {
                    StoryBoxAlbum resultAlbum = new StoryBoxAlbum();
                    resultAlbum.setAlbumSize(1);
                    resultAlbum.getSongsMetadata().add(mediaMetadata);
                    resultList.add(resultAlbum);
                }
            }
        }

        Log.d(TAG, "query:" + query + " items:" + resultList);
        return resultList;
    }

    /**
     * Asks the player target for its current state; without a connection nothing is sent.
     */
    @Override
    public void getInitState() {
        if (mConnection != null) {
            Log.d(TAG, "getInitState");

            mConnectionManager.sendOver(mConnection)
                    .withTarget(mTargetComponentName)
                    .withParam("action", "INIT_STATE")
                    .start(mSendResultCallback);
        }
    }


    /**
     * Requests the story list from the list target; BOX_CONTENT messages handled in
     * receiveDataCallback feed the parse chain.
     */
    public void getBoxContent() {
        if (mConnection != null) {
            Log.d(TAG, "getBoxContent");

            mConnectionManager.sendOver(mConnection)
                    .withTarget(mListTargetActivityName)
                    .withParam("task", "GET_STORY_LIST")
                    .withParam("action", "BOX_CONTENT")
                    .start(mSendResultCallback);

        }
    }

    /**
     * Maps the reported state to the button image and the local tick; only STATE_PLAYING starts
     * ticks and shows the pause image.
     */
    private void getState(int state) {
        Log.d(TAG, "getState state:" + state);

        switch (state) {
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                stopSeekbarUpdate();
                mView.setPlayImage();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                stopSeekbarUpdate();
                mView.setPlayImage();
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                scheduleSeekbarUpdate();
                mView.setPauseImage();
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                stopSeekbarUpdate();
                mView.setPlayImage();
                break;
            case PlaybackStateCompat.STATE_ERROR:
                stopSeekbarUpdate();
                mView.setPlayImage();
                break;
            // Any other state is only logged, leaving the tick and the image as they were.
            default:
                Log.d(TAG, "Unhandled state " + state);
        }
    }

    /**
     * Searches all albums for the song whose media id equals mMediaId and passes it to the view;
     * with no match the view is left unchanged.
     */
    private void setPlaybackMetadata() {

        List<StoryBoxAlbum> albums = getAlbums();
        MediaMetadataCompat tempMetadata = null;
        outLoop:
        for (StoryBoxAlbum album : albums) {
            for (MediaMetadataCompat mediaMetadata : album.getSongsMetadata()) {
                tempMetadata = mediaMetadata;
                // Null entries are skipped without comparing.
                if (tempMetadata == null) {
                    continue;
                }
                String tempMediaId;
                if (mConfig.getBoxType() == 2) {
                    // For box type 2 the part after the first bar is compared, so x|y gives y; an
                    // id without a bar would throw here.
                    tempMediaId = tempMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).split("\\|")[1];
                } else {
                    tempMediaId = tempMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                }
                Log.d(TAG, "mMediaId:" + tempMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
                Log.d(TAG, "mMediaId:" + tempMediaId);

                if (tempMediaId.equals(mMediaId)) {
                    break outLoop;
                }
                // Reset after each miss, so tempMetadata is non-null after the loops only when a
                // match broke out.
                tempMetadata = null;
            }
        }
        Log.d(TAG, "mMediaId:" + mMediaId + " tempMetadata:" + tempMetadata);
        if (tempMetadata != null) {
            mView.setPlayback(tempMetadata);
        }
    }

    @Override
    public void gotoPlayFragment(MediaMetadataCompat metadata) {
        mView.showPlayFragment(metadata);
    }

    /**
     * Sends the song's STORY_PATH, STORY_JSON and media id strings to the player target; nothing
     * is sent without a connection.
     */
    @Override
    public void playMusic(MediaMetadataCompat metadata) {
        if (mConnection != null) {
            Log.d(TAG, "playMusic");

            mConnectionManager.sendOver(mConnection)
                    .withTarget(mTargetComponentName)
                    .withParam("action", "PLAY_MUSIC")
                    .withParam("story_path", metadata.getString("STORY_PATH"))
                    .withParam("story_json", metadata.getString("STORY_JSON"))
                    .withParam("mediaId", metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                    .start(mSendResultCallback);
        }
    }

    /**
     * Sends PLAY_PAUSE to the player target; this class changes the button image only in getState,
     * when a PLAY_STATE message arrives.
     */
    @Override
    public void onClickPlayPauseButton() {
        if (mConnection != null) {
            Log.d(TAG, "onClickPlayPauseButton");
            mConnectionManager.sendOver(mConnection)
                    .withTarget(mTargetComponentName)
                    .withParam("action", "PLAY_PAUSE")
                    .start(mSendResultCallback);
        }
    }

    @Override
    public void durationSeekTo(int pos) {
        if (mConnection != null) {
            // The local position moves first so ticks continue from the seek target; without a
            // connection neither the position nor the player changes.
            mCurrentPosition = pos;
            mConnectionManager.sendOver(mConnection)
                    .withTarget(mTargetComponentName)
                    .withParam("action", "DURATION_SEEK_TO")
                    .withParam("duration", pos)
                    .start(mSendResultCallback);

        }
    }

    /**
     * Cancelling first keeps at most one periodic tick; the first tick comes after 100 ms, then
     * one every 1000 ms, and only while connected and not shut down.
     */
    @Override
    public void scheduleSeekbarUpdate() {
        stopSeekbarUpdate();
        if (!mExecutorService.isShutdown() && mConnection != null) {
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(mUpdateProgressTask);
                }
            }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void stopSeekbarUpdate() {
        if (mScheduleFuture != null) {
            Log.d(TAG, "stopSeekbarUpdate");
            // cancel(false) lets a running tick finish, and a tick already posted to the Handler
            // still runs once.
            mScheduleFuture.cancel(false);
        }
    }

    /**
     * Adds one second per tick unless paused, so 30000 becomes 31000; stopped, buffering and error
     * states halt the tick in getState instead.
     */
    private void updateProgress() {
        Log.d(TAG, "updateProgress mCurrentPosition:" + mCurrentPosition);
        if (mLastPlaybackState != PlaybackStateCompat.STATE_PAUSED) {
            mCurrentPosition += 1000;
            if(mView !=null){
                mView.setDurationProgress((int) mCurrentPosition);
            }
        }
    }

    /**
     * After shutdown scheduleSeekbarUpdate schedules nothing; under the default policy of the JDK
     * scheduled executor, existing periodic ticks do not run again.
     */
    @Override
    public void shutdownExecutorService() {
        if (!mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }

    }

    /**
     * Remembers the album, then routes by adapter owner: albumAdapter depends on the box type and
     * isOneMusic, musicAdapter goes to the drawer, and any other owner only stores the album.
     */
    @Override
    public void onAlbumClick(String owner, StoryBoxAlbum clickAlbum) {
        Log.d(TAG, "albumAdapter:" + owner + " album:" + clickAlbum);
        mAlbum = clickAlbum;

        if (owner.equals("albumAdapter")) {

            if (mConfig.getBoxType() == 2) {
                if (clickAlbum.isOneMusic()) {
                    mView.onClickRecyclerViewMusic(clickAlbum);
                } else {
                    mView.onClickRecyclerViewAlbum(clickAlbum);
                }
            } else {
                mView.showSeriesFragment(clickAlbum);
            }
        } else if (owner.equals("musicAdapter")) {
            mView.onClickDrawerMusic(clickAlbum);
        }

    }

    @Override
    public void onMusicClick(String owner, MediaMetadataCompat clickMusic) {
        Log.d(TAG, "albumAdapter:" + owner + " MediaMetadataCompat:" + clickMusic);

        mView.onClickRecyclerViewMusic(clickMusic);
    }

    @Override
    public StoryBoxAlbum getAlbum() {
        return mAlbum;
    }

    /**
     * Set only through setPlayingMetadata; setPlaybackMetadata hands its match to the view and
     * leaves this field unchanged.
     */
    @Override
    public MediaMetadataCompat getPlayingMetadata() {
        return mPlayingMetadata;
    }

    @Override
    public void setPlayingMetadata(MediaMetadataCompat playingMetadata) {
        mPlayingMetadata = playingMetadata;
    }
}
