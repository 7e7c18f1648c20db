/*
 * Remotely controls story playback on another device over a Connection. Button and seek-bar
 * handlers send action messages such as INIT_STATE, PLAY_PAUSE, NEXT, DURATION_SEEK_TO and
 * VOLUME_SEEK_TO to a target component chosen by box type. receiveDataCallback applies the
 * device's PLAY_STATE and VOLUME_STATE replies to the view. While the device reports playing, a
 * single-thread scheduler ticks once a second and posts to a Handler, which advances a locally
 * estimated position by 1000 ms. The reported media id is matched against the list presenter's
 * albums to choose the metadata shown.
 */
package com.braririo.android.kiwigarden.storybox.play;

import android.media.session.PlaybackState;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;

import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.storybox.StoryBoxAlbum;
import com.braririo.android.kiwigarden.storybox.StoryBoxAlbumAdapterHelper;
import com.braririo.android.kiwigarden.storybox.StoryBoxContract;
import com.braririo.android.kiwigarden.storybox.select.Config;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryBoxPlayPresenter extends StoryBoxContract.PlayPresenter implements StoryBoxAlbumAdapterHelper {

    private static final String TAG = "xxx_StoryBoxPlayPres";

    /**
     * These three names are set by setTargetName. Every outgoing message in this class is
     * addressed to mTargetComponentName.
     */
    private String mTargetPackageName;
    private String mTargetActivityName;
    private String mTargetComponentName;

    /**
     * This is the media id from the last PLAY_STATE reply. setPlayFragmentMetadata compares album
     * songs against it.
     */
    private String mMediaId;
    private MediaMetadataCompat mPlayingMetadata;

    /**
     * This is the estimated playback position in milliseconds. It is set by a PLAY_STATE reply or
     * a user seek, then increased by 1000 on each tick.
     */
    private long mCurrentPosition;
    /**
     * Both volumes keep their old values when a reply omits them, because optInt falls back to the
     * current field.
     */
    private int mCurrentVolume;
    private int mMaxVolume;

    /**
     * This holds the last PlaybackState code from the device and starts as STATE_NONE.
     * updateProgress skips advancing only while it equals STATE_PAUSED.
     */
    private int mLastPlaybackState;

    private ConnectionManager mConnectionManager;
    private Connection mConnection;

    private Config mConfig;
    private StoryBoxContract.Presenter mListPresenter;

    /**
     * This executor drives the once-per-second tick. After shutdownExecutorService it cannot
     * schedule again, which scheduleSeekbarUpdate checks for.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * The Handler is created with the Looper of the thread that builds the presenter, so tick work
     * runs on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * This is the handle of the current repeating tick. stopSeekbarUpdate cancels it.
     */
    private ScheduledFuture<?> mScheduleFuture;

    /**
     * mConfig is assigned before setTargetName, which reads the box type, and the target is set
     * before setConnection sends INIT_STATE to it.
     */
    public StoryBoxPlayPresenter(MediaMetadataCompat itemMetadata, ConnectionManager connectionManager, StoryBoxContract.Presenter presenter, Config config) {
        mConfig = config;
        mPlayingMetadata = itemMetadata;
        mListPresenter = presenter;
        mLastPlaybackState = PlaybackState.STATE_NONE;
        mConnectionManager = connectionManager;
        setTargetName();
        // The connection may be null here. In that case no INIT_STATE goes out until setConnection
        // is called with a connection.
        Connection connection = AutoConnectHelper.getInstance().getAvailableConnection();
        setConnection(connection);
    }

    private void setTargetName(){
        // Box type 2 selects one set of package, activity and component names. Any other value
        // selects the second set.
        if(mConfig.getBoxType()==2) {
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
    public void setConnection(Connection connection){
        Log.d(TAG, "setConnection 2 connection:" + connection);
        // Swapping the connection immediately asks the new peer for its state, so its next replies
        // refresh the view.
        mConnection = connection;
        requestInitState();
    }

    @Override
    public Connection getConnection(){
        return mConnection;
    }

    @Override
    public void receiveDataCallback(Message message){
        try {
            Log.d(TAG, "onReceiveMessage "+ message.getContent());
            // The command body sits under "cmd_content". A missing action, playstate, position or
            // metadata field throws JSONException, which is caught below. The rest of that message
            // is then skipped, while fields assigned before the failure keep their new values.
            // Unknown actions fall through the switch and do nothing.
            JSONObject params = message.getJsonParam("cmd_content");
            String action = params.getString("action");
            switch (action){
                case "PLAY_STATE":
                    mLastPlaybackState = params.getInt("playstate");
                    mCurrentPosition = params.getLong("position");
                    // The state is applied first, so the ticker is started or stopped before
                    // volume and metadata are updated.
                    getState(mLastPlaybackState);

                    mMaxVolume = params.optInt("maxVolume", mMaxVolume);
                    mCurrentVolume = params.optInt("currentVolume", mCurrentVolume);
                    setVolume();

                    // The "metadata" field carries only a media id. It is resolved to full
                    // metadata by searching the album list.
                    mMediaId = params.getString("metadata");
                    setPlayFragmentMetadata();
                    break;
                case "VOLUME_STATE":
                    mMaxVolume = params.optInt("maxVolume", mMaxVolume);
                    mCurrentVolume = params.optInt("currentVolume", mCurrentVolume);
                    setVolume();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only STATE_PLAYING starts the ticker and shows the pause icon. Stopped, none, paused and
     * buffering all stop the ticker and show the play icon. Any other code is only logged.
     */
    private void getState(int state) {
        Log.d(TAG, "getState state:" + state);
        switch (state) {
            case PlaybackState.STATE_STOPPED:
            case PlaybackState.STATE_NONE:
                stopSeekbarUpdate();
                mView.setPlayImage();
                break;
            case PlaybackState.STATE_PAUSED:
                stopSeekbarUpdate();
                mView.setPlayImage();
                break;
            case PlaybackState.STATE_PLAYING:
                scheduleSeekbarUpdate();
                mView.setPauseImage();
                break;
            case PlaybackState.STATE_BUFFERING:
                stopSeekbarUpdate();
                mView.setPlayImage();
                break;
            default:
                Log.d(TAG, "Unhandled state " + state);
        }
    }

    private ConnectionManager.SendResultCallback mSendResultCallback = new ConnectionManager.SendResultCallback() {
        @Override
        public void onSuccess() throws Exception {
            Log.d(TAG, "onPeerReceived");
        }

        @Override
        public void onProgress(double v) throws Exception {

        }

        @Override
        public void onFail(Throwable throwable) throws Exception {
            Log.d(TAG, "onError");
        }
    };

    /**
     * INIT_STATE asks the device to report its current state. Nothing is sent without a
     * connection.
     */
    private void requestInitState(){
        Log.d(TAG, "requestInitState mConnection:" + mConnection);
        if (mConnection != null) {
            mConnectionManager.sendOver(mConnection).withTarget(mTargetComponentName).withParam("action", "INIT_STATE").start(null);
        }
    }

    @Override
    public void durationSeekTo(int progress){
        Log.d(TAG, "durationSeekTo mConnection:" + mConnection);
        if(mConnection!=null) {
            // The local position is updated at once, so ticks continue from the chosen point
            // before the device sends its next PLAY_STATE.
            mCurrentPosition = progress;
            mConnectionManager.sendOver(mConnection).withTarget(mTargetComponentName).withParam("action", "DURATION_SEEK_TO").withParam("duration", progress).start(null);
        }
    }

    @Override
    public void onClickPreviousButton() {
        if (mConnection!=null) {
            Log.d(TAG, "onClickPreviousButton");
            mConnectionManager.sendOver(mConnection).withTarget(mTargetComponentName).withParam("action", "PREVIOUS").start(null);
        }
    }
    @Override
    public void onClickPlayPauseButton() {
        if(mConnection!=null) {
            Log.d(TAG, "onClickPlayPauseButton");
            mConnectionManager.sendOver(mConnection).withTarget(mTargetComponentName).withParam("action", "PLAY_PAUSE").start(null);
        }
    }
    @Override
    public void onClickNextButton() {
        if(mConnection!=null) {
            Log.d(TAG, "onClickNextButton");
            mConnectionManager.sendOver(mConnection).withTarget(mTargetComponentName).withParam("action", "NEXT").start(null);
        }
    }

    @Override
    public void onClickVolumeDownButton() {
        Log.d(TAG, "onClickVolumeDownButton mConnection:" + mConnection);
        if(mConnection!=null) {
            // The step is one fifteenth of the maximum, using integer division. With max 15 and
            // current 7 it sends 6; with max 100 and current 50 it sends 44. mCurrentVolume is
            // left unchanged until the device replies with VOLUME_STATE.
            mConnectionManager.sendOver(mConnection).withTarget(mTargetComponentName).withParam("action", "VOLUME_SEEK_TO").withParam("volume", (mCurrentVolume-mMaxVolume/15)).start(null);
        }
    }

    @Override
    public void volumeSeekTo(int progress){
        Log.d(TAG, "volumeSeekTo mConnection:" + mConnection);
        if(mConnection!=null) {
            // Unlike the volume buttons, a seek stores the chosen volume locally before sending
            // it.
            mCurrentVolume = progress;
            mConnectionManager.sendOver(mConnection).withTarget(mTargetComponentName).withParam("action", "VOLUME_SEEK_TO").withParam("volume", progress).start(null);
        }
    }

    @Override
    public void onClickVolumeUpButton() {
        Log.d(TAG, "onClickVolumeUpButton mConnection:" + mConnection);
        if(mConnection!=null) {
            // This uses the same step as volume down: with max 100 and current 50 it sends 56.
            mConnectionManager.sendOver(mConnection).withTarget(mTargetComponentName).withParam("action", "VOLUME_SEEK_TO").withParam("volume", (mCurrentVolume + mMaxVolume/15)).start(null);
        }
    }

    @Override
    public void scheduleSeekbarUpdate() {
        // Any earlier tick is cancelled first, so repeated PLAYING reports do not stack several
        // tickers.
        stopSeekbarUpdate();
        if (!mExecutorService.isShutdown() && mConnection!=null) {
            // The first tick comes after 100 ms, then one follows every 1000 ms. The runnable only
            // posts to mHandler, so the position and view change on the Handler's thread rather
            // than on the executor thread.
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    new Runnable() {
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
            // cancel(true) also interrupts a tick that is running. The old future stays in the
            // field, and cancelling it again later does no harm.
            mScheduleFuture.cancel(true);
        }
    }

    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Each tick adds one second unless the state is paused. For example, a reported position of
     * 30000 becomes 31000 and then 32000 over the next two ticks. The null check skips the view
     * update when no view is attached.
     */
    private void updateProgress() {
        Log.d(TAG, "updateProgress mCurrentPosition:" + mCurrentPosition);
        if (mLastPlaybackState != PlaybackState.STATE_PAUSED) {
            mCurrentPosition += 1000;
            if (mView != null) mView.setDurationProgress((int) mCurrentPosition);
        }
    }

    @Override
    public void shutdownExecutorService() {
        // A shut-down executor cannot be restarted, so after this call scheduleSeekbarUpdate never
        // starts a ticker.
        if (!mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }
    }

    private void setVolume(){
        mView.setVolumeSeekbar(mMaxVolume,mCurrentVolume);
    }

    /**
     * Searches every song of every album from the list presenter and stops both loops at the first
     * id match. For box type 2 the stored id is split on '|' and its second part is compared, so
     * "a|b" matches a reported "b"; other types compare the whole id. On a match the view shows
     * that song at the current position; with no match nothing changes.
     */
    private void setPlayFragmentMetadata(){
        List<StoryBoxAlbum> list = mListPresenter.getAlbums();
        boolean check = false;
        MediaMetadataCompat metadata = null;
        for(StoryBoxAlbum album: list){
            for(MediaMetadataCompat mediaMetadata: album.getSongsMetadata()){
                // metadata keeps the last song examined even when it does not match, so the check
                // flag is what records a match.
                metadata = mediaMetadata;
                if(metadata!=null){
                    String tempMediaId;
                    if(mConfig.getBoxType()==2){
                        tempMediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).split("\\|")[1];
                    } else {
                        tempMediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    }

                    Log.d(TAG, "mMediaId:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
                    Log.d(TAG, "mMediaId:" + tempMediaId);
                    if (tempMediaId.equals(mMediaId)) {
                        check = true;
                        break;
                    }
                }
            }
            // This ends the outer album loop once the inner loop has found the song.
            if(check) break;
        }

        Log.d(TAG, "mMediaId:" + mMediaId + " metadata:" + metadata);
        if(check && metadata!=null){
            mPlayingMetadata = metadata;
            mView.setPlayFragment(metadata);
            mView.setDurationProgress((int) mCurrentPosition);
        }
    }

    @Override
    public StoryBoxAlbum getAlbum() {
        // Album state is owned by the list presenter, so this call just delegates to it.
        return mListPresenter.getAlbum();
    }

    @Override
    public void onAlbumClick(String tag, StoryBoxAlbum storyBoxAlbum) {

    }

    @Override
    public void onMusicClick(String tag, MediaMetadataCompat mediaMetadataCompat) {
        Log.d(TAG, "albumAdapter:" + tag + " MediaMetadataCompat:" + mediaMetadataCompat);
        // The click is passed straight to the view, which decides what playing that song means.
        mView.onClickRecyclerViewMusic(mediaMetadataCompat);
    }

    @Override
    public MediaMetadataCompat getPlayingMetadata() {
        return mPlayingMetadata;
    }

    @Override
    public void setPlayingMetadata(MediaMetadataCompat metadata) {
        mPlayingMetadata = metadata;
    }

    @Override
    public void gotoPlayFragment(MediaMetadataCompat metadata) {
        mView.showPlayFragment(metadata);
    }
}
