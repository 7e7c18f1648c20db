/*
 * Plays back a recorded sound for a custom skill step, lets the user delete it, and on confirm
 * uploads it and returns its download URL and duration to the calling activity. onCreate reads the
 * file path from the fragment arguments and the content list and edited index from the activity
 * intent. In edit mode it first downloads the stored recording, then a MSG_LOAD_RECORDING message
 * brings control back to the main-thread handler, which loads the MediaPlayer. The Done button
 * posts the upload to a background "network" HandlerThread, whose result comes back through the UI
 * handler as MSG_GO_NEXT_ACT or MSG_CLOSE_WAITTING_PROGRESS. The actLock flag is shared by the
 * navigation callbacks, key handling and the progress message, so presses are ignored while an
 * action is pending.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.skill.CustomSkillConstants;
import com.braririo.android.kiwigarden.skill.SkillUtils;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.utils.CommonUtils;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.backend.BackendClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RespPlayRecordFragment extends BaseFragment {
    private static String TAG = RespPlayRecordFragment.class.getSimpleName();
    /**
     * Start position in milliseconds, shown as the left seek bar label once the player is
     * prepared.
     */
    private final int MSEC_SOUND_BEGIN = 0;
    /**
     * Message codes handled by mUIHandler; the values only need to differ from each other.
     */
    private final int MSG_GO_BACK_PREVIOUS_FRAG = 0x901;
    private final int MSG_CLOSE_WAITTING_PROGRESS = 0x902;
    private final int MSG_GO_NEXT_ACT = 0x903;
    private final int MSG_LOAD_RECORDING = 0x904;

    /**
     * Runs on the main looper and is set to null in onDestroy, so background code copies it into a
     * local and checks for null before sending.
     */
    private Handler mUIHandler;
    /**
     * Posts work onto mHandlerThread so that blocking network calls stay off the main thread.
     */
    private Handler mNetworkHandler;
    private HandlerThread mHandlerThread;
    private SkillDialog mDialog;
    private SkillProgress mProgress;
    private SkillNavigationBar mNavigation;

    /**
     * Milliseconds from MediaPlayer.getDuration, set once the player is prepared; it is zero if
     * the player was never prepared, and it is sent as a string in the result item.
     */
    private int mDuration;

    /**
     * Starts as the path from the fragment arguments; in edit mode downloadRecordingFile replaces
     * it with a path in the public downloads directory.
     */
    private String mRecordingFilePath;
    private MediaPlayer mMediaPlayer;

    private ImageButton mDelRecordingBtn;
    private ImageButton mPlayPauseBtn;
    private TextView mTxtSeekBarBegin;
    private TextView mTxtSeekBarEnd;
    private SeekBar mSeekBar;

    /**
     * Set when a navigation action starts and cleared when it ends or is cancelled; while it is
     * set, further navigation presses and key presses do nothing.
     */
    private boolean actLock = false;

    /**
     * Index into mContentList of the item being edited, or NO_EDITED_INDEX for a new item;
     * isEditSkillMode decides the mode from it.
     */
    private int mCurEditedIndex;
    private ArrayList<String> mContentList;
    private String mAccessToken;
    /**
     * Written on the network thread after a successful upload and read on the main thread when
     * MSG_GO_NEXT_ACT is handled.
     */
    private String mRecordingDownloadUrl;

    private SkillNavigationBar.NavigationBarListener mNavigationBarListener = new SkillNavigationBar.NavigationBarListener() {
        @Override
        public void onLeftPressed() {
            if (actLock) return;
            actLock = true;

            // In edit mode Back simply finishes. Otherwise a DG010 dialog asks first: its left
            // button deletes the player and the local file before finishing, and its right button
            // only closes the dialog. Both buttons release the lock.
            if (CustomSkillConstants.isEditSkillMode(mCurEditedIndex)) {
                getBaseActivity().finish();
                actLock = false;
            } else {
                showDialog(SkillDialog.DIALOG_TYPE.DG010, new SkillDialog.DialogEvent() {
                    @Override
                    public void LeftButtonClick() {
                        deleteRecordFile();
                        mNavigation.setRightButtonVisible(false);
                        dismissDialog();
                        getBaseActivity().finish();
                        actLock = false;
                    }

                    @Override
                    public void RightButtonClick() {
                        dismissDialog();
                        actLock = false;
                    }
                });
            }
        }

        @Override
        public void onRightPressed() {
            if (actLock) return;
            actLock = true;

            // The progress view stays up until MSG_CLOSE_WAITTING_PROGRESS, which also releases
            // actLock.
            mProgress.setVisibility(View.VISIBLE);
            // The upload call blocks, so it runs on the network thread.
            mNetworkHandler.post(() -> {
                String objectUrl = uploadRecordingFile(); // Upload the recording file and get the download url
                // onDestroy may null the field while the upload runs; if the fragment is gone, the
                // result is dropped.
                Handler uiHandler = mUIHandler;
                if (uiHandler == null) return;
                // An empty URL means the request failed or the server code was not "0"; hiding the
                // progress view and unlocking lets the user press Done again.
                if (objectUrl.isEmpty()) {
                    uiHandler.sendEmptyMessage(MSG_CLOSE_WAITTING_PROGRESS);
                    return;
                }
                mRecordingDownloadUrl = objectUrl;
                uiHandler.sendEmptyMessage(MSG_GO_NEXT_ACT); // Go to next step
            });
        }
    };

    /**
     * Moves the seek bar to the player position and reposts itself every 300 ms on the main thread
     * until a pause or removeCallbacksAndMessages removes it. For example, at 1500 ms the progress
     * becomes 1500, and the next run comes about 300 ms later.
     */
    Runnable mUpdateSeekBarAction = new Runnable() {
        public void run() {
            // The animated setProgress(int, boolean) exists only from API 24 (N); older versions
            // set the progress without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSeekBar.setProgress(mMediaPlayer.getCurrentPosition(), true);
            } else {
                mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
            }
            mUIHandler.postDelayed(this, 300);
        }
    };

    public static RespPlayRecordFragment newInstance() {
        return new RespPlayRecordFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_skill_resp_play_record;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument yields an empty path.
        mRecordingFilePath = getArguments().getString("frag_output_filename", "");
        // The content list and edited index come from the hosting activity's intent, not from the
        // fragment arguments.
        Bundle bundle = getBaseActivity().getIntent().getExtras();
        mContentList = bundle.getStringArrayList("com.braririo.android.kiwigarden.extra.CONTENT_LIST");
        mCurEditedIndex = bundle.getInt("com.braririo.android.kiwigarden.extra.EDITED_INDEX", CustomSkillConstants.NO_EDITED_INDEX);
        // The access token is read once here; it is used as the Bearer header for the upload and
        // as a query parameter for the download.
        mAccessToken = ((KGApplication) getBaseActivity().getApplicationContext()).getAppProperties().getProperty(PropertyKey.AUTHORIZATION).getAccess_token();

        // Initial the Handlers related members
        mHandlerThread = new HandlerThread("network");
        // The thread must be started before getLooper can return its looper.
        mHandlerThread.start();
        mNetworkHandler = new Handler(mHandlerThread.getLooper());
        // Results of background work are delivered here so that view and activity calls happen on
        // the UI thread.
        mUIHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "handleMessage, msg.what: " + Integer.toHexString(msg.what));

                switch (msg.what) {
                    // Sent 2 s after a successful delete: it closes the DG012 dialog, then defers
                    // to the activity's back press when the back stack is empty, or pops the top
                    // entry otherwise.
                    case MSG_GO_BACK_PREVIOUS_FRAG:
                        dismissDialog();

                        if (getBaseActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            getActivity().onBackPressed();
                        } else {
                            getBaseActivity().getSupportFragmentManager().popBackStack();
                        }

                        break;
                    // Ends the upload wait, both after a failed upload and after the result has
                    // been set.
                    case MSG_CLOSE_WAITTING_PROGRESS:
                        mProgress.setVisibility(View.GONE);
                        actLock = false;
                        break;
                    // Sent by the download callback once the file has been written.
                    case MSG_LOAD_RECORDING:
                        loadRecordingToPlayer();
                        break;
                    // Builds the result item: type "sound_recording", the uploaded URL, an empty
                    // string, -1 and the duration as a string. It is serialised to JSON and
                    // returned with the edited index.
                    case MSG_GO_NEXT_ACT:
                        Intent it = new Intent();
                        CustomSkill.DataItem newDataItem = new CustomSkill.DataItem("sound_recording", mRecordingDownloadUrl, "", -1, String.valueOf(mDuration));
                        it.putExtra("com.braririo.android.kiwigarden.extra.TEXT", CommonUtils.objectToJsonString(newDataItem));
                        it.putExtra("com.braririo.android.kiwigarden.extra.EDITED_INDEX", mCurEditedIndex);
                        getBaseActivity().setResult(getBaseActivity().RESULT_OK, it);
                        // Queued rather than handled at once, so the progress view is hidden and
                        // the lock released after finish has been called.
                        mUIHandler.sendEmptyMessage(MSG_CLOSE_WAITTING_PROGRESS);
                        getBaseActivity().finish();

                        break;
                    default:
                        Log.w(TAG, "Can't find the mapping Id of Handler...");
                        break;
                }
            }
        };

        // In edit mode the stored item's data value is the recording's URL, so the file is
        // downloaded first and the player is loaded later from MSG_LOAD_RECORDING. A new recording
        // already exists at the path from the arguments, so it is loaded at once.
        if (CustomSkillConstants.isEditSkillMode(mCurEditedIndex)) {
            CustomSkill.DataItem storedDataItem = CommonUtils.objectFromJsonString(mContentList.get(mCurEditedIndex), CustomSkill.DataItem.class);
            String downloadUrl = storedDataItem.getDataValue();
            mNetworkHandler.post(() -> {
                downloadRecordingFile(downloadUrl);
            });
        } else {
            loadRecordingToPlayer();
        }
    }

    /**
     * Creates or resets the player, sets the file as its source and prepares it asynchronously;
     * the seek bar and labels are filled in by the prepared listener. Errors from setDataSource or
     * prepareAsync are only logged and leave the player unprepared.
     */
    private void loadRecordingToPlayer() {
        createMediaPlayerIfNeeded();

        try {
            mMediaPlayer.setDataSource(mRecordingFilePath);
            mMediaPlayer.prepareAsync(); // prepare async to not block main thread
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateViewInit(View view, Bundle savedInstanceState) {
        super.onCreateViewInit(view, savedInstanceState);

        mNavigation = view.findViewById(R.id.skill_navigation);
        mNavigation.addListener(mNavigationBarListener);
        mNavigation.setLeftButtonVisible(true);
        mNavigation.setRightButtonVisible(true);
        mNavigation.setRightButtonResource(R.string.skill_create_input_done);
        mNavigation.setTitleText(R.string.skill_setup_output_toolbar_title);

        mProgress = view.findViewById(R.id.skill_progress);

        mDelRecordingBtn = view.findViewById(R.id.btn_delete_sound_record);
        mPlayPauseBtn = view.findViewById(R.id.btn_play_sound);
        mDelRecordingBtn.setOnClickListener(mClickListener);
        mPlayPauseBtn.setOnClickListener(mClickListener);

        mTxtSeekBarBegin = view.findViewById(R.id.lbl_seekbar_begin);
        mTxtSeekBarEnd = view.findViewById(R.id.lbl_seekbar_end);
        mSeekBar = view.findViewById(R.id.play_sound_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending messages and the seek bar runnable are removed first, so nothing delayed, such
        // as the 2 s go-back, runs after teardown.
        mUIHandler.removeCallbacksAndMessages(null);
        dismissDialog();
        // Quitting drops queued work that has not started; an upload that is already running still
        // finishes and then finds the handler field null.
        mHandlerThread.quit();
        mHandlerThread = null;
        mNetworkHandler = null;
        // The background callbacks check for this null before posting back.
        mUIHandler = null;

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Consumes every key press: while an action is pending nothing happens, and otherwise the
     * activity is finished.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        if (actLock) {
            return true;
        } else {
            actLock = false;
        }

        getBaseActivity().finish();
        return true;
    }

    /**
     * Blocking call, so it must run off the main thread. It posts the file as the multipart field
     * "file" (filename = full path, type audio/mpeg) to the object endpoint for the current user
     * id. It returns data.objectUrl when status.code is "0"; in every other case, including IO and
     * JSON errors, it returns an empty string.
     */
    private String uploadRecordingFile() {
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        String cogWSBaseApiUrl = UrlUtils.getSkuUrl(getContext(), "cognitive-%1$s.vendor.example/v1/");
        String userId = ((KGApplication) getBaseActivity().getApplication()).getAppProperties().getProperty(PropertyKey.USER).getId();
        // Built from the build-config scheme, the base host from getSkuUrl and the user id, then
        // passed through BackendClientFactory.resolve before use.
        String slotUrl = BuildConfig.COGNITIVE_SCHEME.value + "://" + cogWSBaseApiUrl + "ai/userCorpora/users/" + userId + "/object";
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", mRecordingFilePath, RequestBody.create(MediaType.parse("audio/mpeg"), new File(mRecordingFilePath)))
                .build();
        Request request = new Request.Builder()
                .url(BackendClientFactory.resolve(slotUrl))
                .method("POST", requestBody)
                .addHeader("Authorization", "Bearer " + mAccessToken)
                .addHeader("Content-Type", "multipart/form-data")
                .build();
        String objectUrl = "";

        try {
            Response response = client.newCall(request).execute();

            if (response != null) {
                // The body is expected to look like
                // {"status":{"code":...},"data":{"objectUrl":...}}; a missing key throws
                // JSONException, which is caught below.
                JSONObject jObj = new JSONObject(response.body().string());
                String resultCode = jObj.getJSONObject("status").getString("code");
                Log.d(TAG, "uploadRecordingFile, resultCode: " + resultCode);

                if ("0".equals(resultCode)) {
                    objectUrl = jObj.getJSONObject("data").getString("objectUrl");
                    Log.d(TAG, "uploadRecordingFile, objectUrl: " + objectUrl);
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "uploadRecordingFile, StackTrace:", e);
        }

        return objectUrl;
    }

    /**
     * Names the local file after the URL's last path segment inside the downloads directory; for
     * example, a URL ending in "/abc.mp3" gives "<Downloads>/abc.mp3". Without a slash, the
     * earlier path is kept.
     */
    private void downloadRecordingFile(String downloadUrl) {
        Log.d(TAG, "downloadRecordingFile, downloadUrl: " + downloadUrl);
        String downloadBasePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        int startIndex = downloadUrl.lastIndexOf("/");

        if (startIndex != -1) {
            mRecordingFilePath = downloadBasePath + downloadUrl.substring(startIndex + 1);
            Log.d(TAG, "downloadRecordingFile, mRecordingFilePath: " + mRecordingFilePath);
        }

        File recordFile = new File(mRecordingFilePath);

        // An existing copy is removed so that the file is written fresh.
        if (recordFile.exists()) {
            recordFile.delete();
        }

        OkHttpClient client = new OkHttpClient().newBuilder().build();
        Request request = new Request.Builder()
                .url(downloadUrl + "?token=" + mAccessToken)
                .method("GET", null)
                .build();
        // enqueue runs the request on OkHttp's own threads, so this method returns at once; the
        // network thread only starts the request.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "downloadRecordingFile Fail!!!!", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "downloadRecordingFile Success!!!!");

                // On a non-success status the callback throws before writing, so
                // MSG_LOAD_RECORDING is not sent and the player stays empty.
                if (!response.isSuccessful()) {
                    throw new IOException("Failed to download file: " + response);
                }

                try (FileOutputStream fos = new FileOutputStream(mRecordingFilePath)) {
                    // The whole body is read into memory and then written in one call.
                    fos.write(response.body().bytes());
                }

                Handler uiHandler = mUIHandler;
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(MSG_LOAD_RECORDING);
                }
            }
        });
    }

    /**
     * The first call builds the player and registers its listeners. Later calls reset it instead,
     * because setDataSource is only valid in the Idle state.
     */
    private void createMediaPlayerIfNeeded() {
        Log.d(TAG, "createMediaPlayerIfNeeded. needed? " + (mMediaPlayer == null));

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();

            // Make sure we update the UI after preparations are done
            mMediaPlayer.setOnPreparedListener(mp -> {
                Log.d(TAG, "onPrepared from MediaPlayer");

                // The duration in milliseconds sets both the seek bar maximum and the end label.
                mDuration = mMediaPlayer.getDuration();
                mSeekBar.setMax(mDuration);
                mSeekBar.setProgress(0);

                mTxtSeekBarBegin.setText(SkillUtils.transferToMSS(MSEC_SOUND_BEGIN));
                mTxtSeekBarEnd.setText(SkillUtils.transferToMSS(mDuration));
            });
            // Rewind and show the play icon when playback ends
            mMediaPlayer.setOnCompletionListener(mp -> {
                // Rewinding to 0 makes the next start play from the beginning.
                mp.seekTo(0);
                mPlayPauseBtn.setImageResource(R.drawable.ic_play_sound_record);
            });
            // Returning false means MediaPlayer then calls the completion listener, which rewinds
            // and shows the play icon.
            mMediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
                return showMediaPlayerError(mediaPlayer, what, extra);
            });
        } else {
            mMediaPlayer.reset();
        }
    }

    /**
     * Only logs the names of the what and extra codes; it always returns false, so the error is
     * not marked as handled.
     */
    public boolean showMediaPlayerError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Log.d(TAG, "MEDIA_ERROR_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d(TAG, "MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                Log.d(TAG, "MEDIA_ERROR_IO");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Log.d(TAG, "MEDIA_ERROR_MALFORMED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d(TAG, "MEDIA_ERROR_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Log.d(TAG, "MEDIA_ERROR_UNSUPPORTED");
                break;
        }

        switch (extra) {
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(TAG, "MEDIA_INFO_BUFFERING_END");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Log.d(TAG, "MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                break;
        }

        return false;
    }

    /**
     * Shared by the delete and play/pause buttons, which it tells apart by view id.
     */
    private View.OnClickListener mClickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_delete_sound_record:
                // DG011 asks for confirmation; its left button deletes, and its right button only
                // closes the dialog.
                showDialog(SkillDialog.DIALOG_TYPE.DG011, new SkillDialog.DialogEvent() {
                    @Override
                    public void LeftButtonClick() {
                        boolean isRemoved = deleteRecordFile();

                        // When a file was removed, Done is hidden and DG012 is shown, and 2000 ms
                        // later MSG_GO_BACK_PREVIOUS_FRAG closes it and navigates back. With no
                        // file to remove, the dialog simply closes.
                        if (isRemoved) {
                            mNavigation.setRightButtonVisible(false);
                            showDialog(SkillDialog.DIALOG_TYPE.DG012);
                            mUIHandler.sendEmptyMessageDelayed(MSG_GO_BACK_PREVIOUS_FRAG, 2000L);
                        } else {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void RightButtonClick() {
                        dismissDialog();
                    }
                });
                break;
            case R.id.btn_play_sound:
                // The player is null before it is first created and after deleteRecordFile, so the
                // button does nothing then.
                if (mMediaPlayer == null) {
                    break;
                }
                // Starting playback posts the seek bar runnable, and pausing removes it, so
                // updates run only while playing.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mPlayPauseBtn.setImageResource(R.drawable.ic_play_sound_record);
                    mUIHandler.removeCallbacks(mUpdateSeekBarAction);
                } else {
                    mMediaPlayer.start();
                    mPlayPauseBtn.setImageResource(R.drawable.ic_play_sound_record_pause);
                    mUIHandler.post(mUpdateSeekBarAction);
                }

                break;
            default:
                Log.e(TAG, "Can't find the mapping click ID..");
                break;
        }
    };

    /**
     * Stops and releases the player, clears every UI handler callback, then deletes the file. It
     * returns true whenever the file existed, without checking what delete() returns.
     */
    private boolean deleteRecordFile() {
        boolean result = false;

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }

            // This stops the seek bar runnable before the player it reads from is released and set
            // to null.
            mUIHandler.removeCallbacksAndMessages(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        File recordFile = new File(mRecordingFilePath);

        if (recordFile.exists()) {
            Log.d(TAG, "Remove the record file...");
            recordFile.delete();
            result = true;
        }

        return result;
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void showDialog(SkillDialog.DIALOG_TYPE type) {
        showDialog(type, null);
    }

    /**
     * Closes any current dialog first, so at most one is open, and skips showing when the activity
     * is destroyed. A null event uses the setDialog overload without callbacks.
     */
    private void showDialog(SkillDialog.DIALOG_TYPE type, SkillDialog.DialogEvent event) {
        dismissDialog();

        if (!getBaseActivity().isDestroyed()) {
            mDialog = new SkillDialog(getBaseActivity());

            if (event == null) {
                mDialog.setDialog(type);
            } else {
                mDialog.setDialog(type, event);
            }

            mDialog.show();
        }
    }

    /**
     * Every progress change, whether from the user or from the update runnable, refreshes the left
     * label; the player seeks only when the user releases the thumb.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mTxtSeekBarBegin.setText(SkillUtils.transferToMSS(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mMediaPlayer.seekTo(mSeekBar.getProgress());
        }
    };
}
