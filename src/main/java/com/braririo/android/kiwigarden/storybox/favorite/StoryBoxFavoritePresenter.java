/*
 * Acts as the presenter for the favorites screen. The constructor chooses target names from the
 * box type, takes the current connection and sends it an INIT_STATE request, then loads favorite
 * BoxContent rows from the data store. The rows are loaded on the io scheduler and handed to a
 * StoryBoxProvider, whose callback tells the view to pull getSongs. It also keeps the playing
 * MediaMetadataCompat shared with the fragment, routes select, cancel and play actions to the
 * view, and acts as the adapter helper for item taps.
 */
package com.braririo.android.kiwigarden.storybox.favorite;

import android.support.annotation.NonNull;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.database.Condition;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.BoxContent;
import com.braririo.android.kiwigarden.storybox.StoryBoxAlbum;
import com.braririo.android.kiwigarden.storybox.StoryBoxAlbumAdapterHelper;
import com.braririo.android.kiwigarden.storybox.StoryBoxContract;
import com.braririo.android.kiwigarden.storybox.provider.StoryBoxProvider;
import com.braririo.android.kiwigarden.storybox.select.Config;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryBoxFavoritePresenter extends StoryBoxContract.FavoritePresenter
        implements StoryBoxAlbumAdapterHelper {

    private static final String TAG = "xxx_" + "xxx_StoryBoxFavPre";

    private Config mConfig;
    private ConnectionManager mConnectionManager;
    private Connection mConnection;
    private RxDataStore mDataStore;
    /**
     * Created only when the database load subscribes. getSongs dereferences it, so it must not be
     * called before that.
     */
    private StoryBoxProvider mStoryBoxProvider;

    private String mTargetPackageName;
    private String mTargetActivityName;
    private String mTargetComponentName;

    /**
     * Item shown on the playback card. It starts as the constructor argument and is replaced on
     * list taps and by the fragment's setPlayback for box type 2.
     */
    private MediaMetadataCompat mPlayingMetadata;

    public StoryBoxFavoritePresenter(ConnectionManager connectionManager, Config config, RxDataStore dataStore, MediaMetadataCompat data) {
        mConnectionManager = connectionManager;
        mDataStore = dataStore;
        mConfig = config;
        mPlayingMetadata = data;

        // The target must be known before the initial state request is sent
        setTargetName();

        // setConnection also sends INIT_STATE, and a null connection simply skips that request.
        Connection connection = AutoConnectHelper.getInstance().getAvailableConnection();
        setConnection(connection);

        loadFavoriteMusicFromDb();
    }

    private void setTargetName() {
        // Only box type 2 gets the first set of names; every other value gets the second.
        if (mConfig.getBoxType() == 2) {
            mTargetPackageName = "com.braririo.app.kiwiplayer";
            mTargetActivityName = "com.braririo.app.kiwiplayer.KiwiPlayerActivity";
            mTargetComponentName = "com.braririo.app.kiwiplayer";
        } else {
            mTargetPackageName = "com.my.api.mytest";
            mTargetActivityName = "com.my.api.kiwiplay.KiwiPlay";
            mTargetComponentName = "com.my.api.mytest";
        }
    }

    @Override
    public void setConnection(Connection connection) {
        Log.d(TAG, "setConnection 2 connection:" + connection + "");
        mConnection = connection;

        requestInitState();
    }

    @Override
    public Connection getConnection() {
        return mConnection;
    }

    private ConnectionManager.SendResultCallback mSendResultCallback
            = new ConnectionManager.SendResultCallback() {
        @Override
        public void onSuccess() throws Exception {
            Log.d(TAG, "onPeerReceived");
        }

        @Override
        public void onProgress(double progress) throws Exception {
        }

        @Override
        public void onFail(Throwable e) throws Exception {
            Log.d(TAG, "onError");
        }
    };

    /**
     * Expects a top-level "cmd_content" object holding an "action" string. Malformed JSON or a
     * missing key raises JSONException, which is printed and not rethrown.
     */
    public void ReceiveDataCallback(String data) {
        try {
            Log.d(TAG, "onReceiveMessage " + data);
            JSONObject dataResult = new JSONObject(data);
            JSONObject cmd_content = dataResult.getJSONObject("cmd_content");
            String action = cmd_content.getString("action");

            switch (action) {
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends action=INIT_STATE over the current connection to mTargetComponentName. The outcome
     * only reaches mSendResultCallback, which logs it.
     */
    private void requestInitState() {
        if (mConnection != null) {
            mConnectionManager
                    .sendOver(mConnection)
                    .withTarget(mTargetComponentName)
                    .withParam("action", "INIT_STATE")
                    .start(mSendResultCallback);
        }
    }

    private void loadFavoriteMusicFromDb() {
        // Queries on the io scheduler and delivers callbacks on the main thread. The list never
        // comes through onNext: buildListByGenre completes without emitting, and the view is
        // updated from mStoryBoxProviderCallback instead.
        loadFavoriteMusic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.v(TAG, "Check database - onSubscribe:" + d);
                    }

                    @Override
                    public void onNext(Object o) {
                        Log.v(TAG, "Check database - onNext:" + o);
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

    private Observable<?> loadFavoriteMusic() {
        Log.d(TAG, "loadBoxContent mDataStore:" + mDataStore);
        // Matches rows whose "favorite" field equals the string "true", then turns each result
        // list into a provider load through flatMap.
        return mDataStore.where(BoxContent.class)
                .findAll(new Condition.Builder() {
                    @NonNull
                    @Override
                    public Condition setup(@NonNull Condition condition) {
                        return condition.equalTo("favorite", "true");
                    }
                })
                .flatMap(new Function<List<BoxContent>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(final List<BoxContent> boxContents) throws Exception {
                        Log.d(TAG, "loadBoxContent boxContents:" + boxContents);
                        return buildListByGenre(boxContents);
                    }
                });
    }

    private Observable<?> buildListByGenre(final List<BoxContent> boxContents) {
        Log.d(TAG, "buildListByGenre boxContents:" + boxContents);
        // On subscription, this replaces mStoryBoxProvider with one built from the rows, starts
        // its async retrieval and completes at once without waiting for the catalog.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                mStoryBoxProvider = new StoryBoxProvider(boxContents);
                mStoryBoxProvider.retrieveMediaAsync(mStoryBoxProviderCallback);
                e.onComplete();
            }
        });
    }

    @Override
    public List<MediaMetadataCompat> getSongs() {
        // Flattens the provider's genre map into one list, genre by genre in key iteration order.
        // For example, {A:[s1,s2], B:[s3]} gives [s1,s2,s3] when A comes first. A null map gives
        // an empty list.
        ConcurrentMap<String, List<MediaMetadataCompat>> musiclistbygenre = mStoryBoxProvider.getMusicListByGenreDataBase();
        List<MediaMetadataCompat> songs = new ArrayList<>();
        Log.d(TAG, "getSongs musiclistbygenre:" + musiclistbygenre);
        if (musiclistbygenre != null) {
            for (String genre : musiclistbygenre.keySet()) {
                for (MediaMetadataCompat boxContent : musiclistbygenre.get(genre)) {
                    songs.add(boxContent);
                }
            }
        }
        return songs;
    }

    @Override
    public void selectOnClick(boolean gotoSelect) {
        // gotoSelect is the fragment's mGotoSelect flag, so the view decides which mode comes
        // next.
        if (gotoSelect) {
            mView.gotoSelect();
        } else {
            mView.gotoCancel();
        }
    }

    @Override
    public void gotoPlayFragment(MediaMetadataCompat metadata) {
        mView.showPlayFragment(metadata);
    }

    @Override
    public MediaMetadataCompat getPlayingMetadata() {
        return mPlayingMetadata;
    }

    @Override
    public void setPlayingMetadata(MediaMetadataCompat mlayingMetadata) {
        this.mPlayingMetadata = mlayingMetadata;
    }

    /**
     * Fires when the provider has retrieved its media. It asks the view to reload whatever the
     * success flag says, and the view then calls getSongs.
     */
    private final StoryBoxProvider.Callback mStoryBoxProviderCallback = new StoryBoxProvider.Callback() {
        @Override
        public void onMusicCatalogReady(boolean success) {
            Log.d(TAG, "StoryBoxPresenter onMusicCatalogReady mMusicListByGenreDataBase:"
                    + mStoryBoxProvider.getMusicListByGenreDataBase().keySet());
            Log.d(TAG, "StoryBoxPresenter onMusicCatalogReady MusicListByIdDataBase:"
                    + mStoryBoxProvider.getMusicListByIdDataBase().keySet());
            mView.addAdapterItem();
        }
    };

    @Override
    public void onAlbumClick(String album, StoryBoxAlbum item) {
    }

    /**
     * Called by the adapter for a single item. The album name is only logged, and the fragment
     * makes the item the playing one and opens the play screen.
     */
    @Override
    public void onMusicClick(String album, MediaMetadataCompat item) {
        Log.d(TAG, "albumAdapter:" + album + " MediaMetadataCompat:" + item);
        mView.onClickRecyclerViewMusic(item);
    }
}
