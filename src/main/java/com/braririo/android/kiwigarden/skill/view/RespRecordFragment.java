/*
 * Records a hold-to-talk voice response into an M4A file and hands the file path to the playback
 * screen. A long press on the record button sets a shared pressed flag, switches the button to its
 * pressed look and calls startRecord. startRecord builds a MediaRecorder if none exists, starts
 * it, and spawns a thread that posts wave and progress messages to the main-thread handler every
 * 500 ms while the flag stays set. Lifting the finger clears the flag, which ends that thread,
 * then stops and releases the recorder and adds the held time to mRecordedTime. When the recorder
 * reaches its 60-second limit the info listener stops it first, and the later release only clears
 * the flag; the confirm button opens RespPlayRecordFragment with the output path.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.graphics.PorterDuff;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.skill.CustomSkillConstants;
import com.braririo.android.kiwigarden.skill.SkillUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RespRecordFragment extends BaseFragment {
    /**
     * Limit in milliseconds (60 seconds) passed to MediaRecorder.setMaxDuration; reaching it makes
     * the recorder call MediaRecorderListener.onInfo.
     */
    public static final int MAX_SOUND_DURATION = 60 * 1000;
    /**
     * Argument key under which the recorded file path is passed to RespPlayRecordFragment.
     */
    public static final String FRAG_OUTPUT_FILENAME = "frag_output_filename";
    private static String TAG = "RespRecordFragment";

    private static final int MSG_DRAW_WAVE = 0;
    private static final int MSG_UPDATE_PROGRESS = 1;
    /**
     * Values of mMediaRecorderState: initMediaRecorder sets MR_INITED, stopRecord sets MR_STOPED,
     * pauseRecord sets MR_PAUSED and resumeRecord sets MR_RESUMED.
     */
    private final int MR_INITED = 1;
    private final int MR_PAUSED = 2;
    private final int MR_STOPED = 3;
    private final int MR_RESUMED = 4;
    private ArrayList<String> mContentList;
    private int mCurEditedIndex;
    private SkillNavigationBar mNavigation;
    private ImageButton mRecordBtn;
    private ImageButton mRecordConfirmBtn;
    private TextView mRecordTimeText;
    private TextView mRecordHint;
    private ImageView mRecordIcon;
    private ImageView mRecordPressedBG;
    private ProgressBar mProgressBar;
    private WaveView waveView;
    private MediaRecorder mMediaRecorder;
    private String mOutputFilePath;
    private long mStartRecorderTime;
    private long mStopRecorderTime;
    /**
     * Milliseconds held, summed over completed presses in TouchListener; a release after the limit
     * was reached adds nothing.
     */
    private long mRecordedTime;
    /**
     * Set by the first back key or left-button press, so the activity is finished only once even
     * if the user taps again.
     */
    private boolean actLock = false;
    /**
     * Set by onInfo when the 60-second limit fires; it ends the polling loop and makes the
     * following ACTION_UP skip stopRecord. startRecord clears it only when it builds a new
     * recorder.
     */
    private boolean mIsReachedLimitedDuration = false;
    /**
     * Written on the main thread and read by the polling thread, so it is accessed only through
     * the synchronized setter and getter.
     */
    private boolean mIsBtnLongPressed = false;
    /**
     * Starts at -1, which matches none of the MR_ constants, until the first recorder is built.
     */
    private int mMediaRecorderState = -1;
    /**
     * Bound to the main looper, so messages sent from the polling thread are handled where the
     * views may be touched.
     */
    Handler mUiHandler;

    public RespRecordFragment() {
    }

    public static RespRecordFragment newInstance() {
        return new RespRecordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUiHandler = new UIHandler(Looper.getMainLooper());
        // Expects the arguments to carry a bundle under "intent_extras"; the content list and the
        // edited index are read from it.
        Bundle bundle = getArguments().getBundle("intent_extras");
        mContentList = bundle.getStringArrayList("com.braririo.android.kiwigarden.extra.CONTENT_LIST");
        mCurEditedIndex = bundle.getInt("com.braririo.android.kiwigarden.extra.EDITED_INDEX", CustomSkillConstants.NO_EDITED_INDEX);

        mRecordedTime = 0;
        mStopRecorderTime = 0;
        mStartRecorderTime = 0;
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
        mNavigation.setRightButtonVisible(false);
        mNavigation.setRightButtonResource(R.string.skill_create_input_done);
        mNavigation.setTitleText(R.string.skill_setup_output_toolbar_title);

        mRecordBtn = (ImageButton) view.findViewById(R.id.btn_record_sound);
        // The long click starts recording; the touch listener catches the finger lifting and stops
        // it.
        mRecordBtn.setOnLongClickListener(new LongClickListener());
        mRecordBtn.setOnTouchListener(new TouchListener());
        mRecordBtn.setOnClickListener(new ClickListener());

        mRecordIcon = (ImageView) view.findViewById(R.id.img_record_sound);

        mRecordConfirmBtn = (ImageButton) view.findViewById(R.id.btn_record_sound_confirm);
        mRecordConfirmBtn.setOnClickListener(new ClickListener());

        mRecordTimeText = (TextView) view.findViewById(R.id.txt_record_time);
        mRecordHint = (TextView) view.findViewById(R.id.press_button_hint);
        mRecordPressedBG = (ImageView) view.findViewById(R.id.bg_base_record_sound_pressed);

        mProgressBar = (ProgressBar) view.findViewById(R.id.record_sound_progress_bar);
        // The bar is moved in elapsed milliseconds by MSG_UPDATE_PROGRESS, starting from zero
        // here.
        mProgressBar.setProgress(0);

        waveView = (WaveView) view.findViewById(R.id.waveView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases a recorder that is still running when the fragment goes away;
        // stopRecord does nothing when there is none.
        stopRecord();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_skill_resp_sound_record;
    }

    /**
     * Always consumes the key; only the first call finishes the activity, because actLock stays
     * set.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        if (actLock) return true;
        actLock = true;
        getBaseActivity().finish();
        return true;
    }

    private SkillNavigationBar.NavigationBarListener mNavigationBarListener = new SkillNavigationBar.NavigationBarListener() {
        @Override
        public void onLeftPressed() {
            if (actLock) return;
            actLock = true;
            getBaseActivity().finish();
        }

        @Override
        public void onRightPressed() {
            if (actLock) return;
            actLock = true;
        }
    };

    private class UIHandler extends Handler {
        UIHandler(Looper looper) {
            super(looper);
        }

        UIHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_DRAW_WAVE:
                    if (mMediaRecorder == null) {
                        return;
                    }

                    //Draw wave
                    double ratio = mMediaRecorder.getMaxAmplitude() / 100.0;
                    // getMaxAmplitude gives the peak since its last call, so each tick sees the
                    // loudest sample of the past 500 ms, scaled to decibels above a floor of 100.
                    // Example: 10000 gives ratio 100 and 40 dB; 50 gives ratio 0.5 and stays at 0
                    // dB.
                    double db = 0;
                    if (ratio > 1) {
                        db = 20 * Math.log10(ratio);
                    }

                    waveView.putValue((int) db);
                    break;

                case MSG_UPDATE_PROGRESS:
                    // Time since this recorder started, e.g. a start of 1000 and a current time of
                    // 4500 give 3500 ms. It sets the bar position and, formatted by
                    // SkillUtils.transferToMSS, the shown time.
                    long duration = System.currentTimeMillis() - mStartRecorderTime;
                    mProgressBar.setProgress((int) duration);
                    mRecordTimeText.setText(SkillUtils.transferToMSS(duration));
                    break;
                default:
                    Log.e(TAG, "Can't find the mapping event...");
                    break;
            }
        }
    }

    /**
     * Called from the long click after the pressed flag is set, because the polling thread exits
     * as soon as it reads the flag as false.
     */
    public void startRecord() {
        if (mMediaRecorder == null) {
            mIsReachedLimitedDuration = false;
            initMediaRecorder();
        }

        // The loop exits once the button is released or the limit is reached; each pass queues one
        // wave update and one progress update, about two per second.
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (isRecordBtnLongPressed() && !mIsReachedLimitedDuration) {
                    mUiHandler.sendEmptyMessage(MSG_DRAW_WAVE);
                    mUiHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // A newly built recorder is prepared, its start time is recorded and it is started; a
        // paused one is resumed; any other state is only logged.
        switch (mMediaRecorderState) {
            case MR_INITED:
                try {
                    // prepare must come before start. A failed prepare releases the recorder and
                    // ends this press.
                    mMediaRecorder.prepare();
                } catch (IOException e) {
                    Log.e(TAG, "recorder prepare() fail...");
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    setRecordBtnLongPressed(false);
                    return;
                }

                mStartRecorderTime = System.currentTimeMillis();
                mMediaRecorder.start();
                Log.d(TAG, "Start recording sound...");
                break;

            case MR_PAUSED:
                resumeRecord();
                break;

            default:
                Log.e(TAG, "Can't find the mapping type to record...");
                break;
        }
    }

    private synchronized void setRecordBtnLongPressed(boolean status) {
        mIsBtnLongPressed = status;
    }

    private synchronized boolean isRecordBtnLongPressed() {
        return mIsBtnLongPressed;
    }

    /**
     * Sets the pressed flag before startRecord, since the polling thread started there runs only
     * while the flag is true. Returning true consumes the long press.
     */
    private class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            setRecordBtnLongPressed(true);
            setRecordBtnVisible(isRecordBtnLongPressed());
            startRecord();
            return true;
        }
    }

    /**
     * Acts only on ACTION_UP after a long press. Other events return false, so the button's own
     * handling still detects the long press.
     */
    private class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;

            if (isRecordBtnLongPressed() && event.getAction() == MotionEvent.ACTION_UP) {
                // Shows the confirm button when earlier presses added time or when the limit ended
                // this take.
                if (mRecordedTime > 0 || mIsReachedLimitedDuration) {
                    mRecordConfirmBtn.setVisibility(View.VISIBLE);
                }

                setRecordBtnLongPressed(false);

                // onInfo has already stopped and released the recorder, so this returns before
                // stopRecord and before any time is added.
                if (mIsReachedLimitedDuration){
                    Log.d(TAG, "Stop recording by InfoListener...");
                    return true;
                }

                stopRecord();

                mStopRecorderTime = System.currentTimeMillis();
                // Adds this press's length, e.g. a start at 1000 and a release at 4500 add 3500
                // ms; both stamps are then reset to 0.
                mRecordedTime += (mStopRecorderTime - mStartRecorderTime);
                mStopRecorderTime = mStartRecorderTime = 0;
                mRecordConfirmBtn.setVisibility(View.VISIBLE);

                result = true;
            }

            return result;
        }
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The record button also carries this listener, but only the confirm button's id is
            // acted on.
            if (v.getId() == R.id.btn_record_sound_confirm) {
                // A recorder in MR_RESUMED is still running, so it is stopped before the file is
                // handed on.
                if (mMediaRecorderState == MR_RESUMED){
                    stopRecord();
                }

                Fragment fragment = RespPlayRecordFragment.newInstance();
                Bundle bundle = new Bundle();
                // The playback fragment gets the file path under FRAG_OUTPUT_FILENAME and replaces
                // content_frame with a back-stack entry.
                bundle.putString(FRAG_OUTPUT_FILENAME, mOutputFilePath);
                fragment.setArguments(bundle);
                getBaseActivity().replaceFragmentToBackstackSafely(
                        R.id.content_frame, fragment, "RespPlayRecordFragment");
            }
        }
    }

    private void initMediaRecorder() {
        // Every recording goes to the same file in the public Downloads directory; an existing
        // file is deleted so the new take starts empty.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        mOutputFilePath = filePath + "temp_record.m4a";

        File output = new File(mOutputFilePath);
        if (output.exists()) {
            output.delete();
        }

        mMediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then the encoder and
        // its parameters. The output file is set before prepare runs in startRecord.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Mono AAC at 44.1 kHz and 192 kbps, in an MPEG-4 container.
        int audioChannels = 1;
        mMediaRecorder.setAudioChannels(audioChannels);
        int audioSamplingRate = 44100;
        mMediaRecorder.setAudioSamplingRate(audioSamplingRate);
        int audioEncodingBitRate = 192000;
        mMediaRecorder.setAudioEncodingBitRate(audioEncodingBitRate);
        mMediaRecorder.setMaxDuration(MAX_SOUND_DURATION);
        mMediaRecorder.setOutputFile(mOutputFilePath);

        MediaRecorderListener recorderListener = new MediaRecorderListener();
        mMediaRecorder.setOnInfoListener(recorderListener);
        mMediaRecorder.setOnErrorListener(recorderListener);

        // Marks the recorder as ready for prepare and start in startRecord.
        mMediaRecorderState = MR_INITED;
        Log.d(TAG, "Initialize MediaRecorder...");
    }

    /**
     * Stops, resets and releases the recorder, then drops the reference. The null check makes a
     * second call, such as onDestroy after a release, do nothing.
     */
    private void stopRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;

            mMediaRecorderState = MR_STOPED;
            Log.d(TAG, "Stop recording sound...");
        }
    }

    /**
     * An IllegalStateException from the recorder is logged and the state is left unchanged.
     */
    private void pauseRecord() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.pause();
                mMediaRecorderState = MR_PAUSED;
                Log.d(TAG, "Pause recording sound...");
            } catch (IllegalStateException e) {
                Log.e(TAG, "Pausing record fail!!, " + e.getMessage());
            }
        }
    }

    /**
     * Sets MR_RESUMED only if resume succeeds; failures are logged and the state stays as it was.
     */
    private void resumeRecord() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.resume();
                mMediaRecorderState = MR_RESUMED;
                Log.d(TAG, "Resume recording sound...");
            } catch (IllegalStateException e) {
                Log.e(TAG, "Resuming record fail!!, " + e.getMessage());
            }
        }
    }

    private class MediaRecorderListener implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            // Only the max-duration event is handled: it sets the limit flag, which ends the
            // polling loop, and releases the recorder before the finger lifts.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                Log.w(TAG, "Info, reason: MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
                mIsReachedLimitedDuration = true;
                stopRecord();
            }
        }

        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            // Errors are only logged; the recorder is not stopped or released here.
            if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
                Log.e(TAG, "Error, reason: MEDIA_ERROR_SERVER_DIED");
            } else if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
                Log.e(TAG, "Error, reason: MEDIA_RECORDER_ERROR_UNKNOWN");
            }
        }
    }

    /**
     * Switches the record control between the pressed look (blue tint, pressed background,
     * progress bar and timer shown, hint hidden) and the normal look.
     */
    private void setRecordBtnVisible(boolean btnPressed) {
        if (btnPressed) {
            mRecordIcon.setColorFilter(getResources().getColor(R.color.skill_blue_02), PorterDuff.Mode.SRC_IN);
            mRecordBtn.setImageResource(R.drawable.bg_record_sound_pressed);
            mRecordPressedBG.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mRecordTimeText.setVisibility(View.VISIBLE);
            mRecordHint.setVisibility(View.INVISIBLE);
        } else {
            mRecordIcon.setColorFilter(getResources().getColor(R.color.skill_gray_04), PorterDuff.Mode.SRC_IN);
            mRecordBtn.setImageResource(R.drawable.bg_record_sound_normal);
            mRecordPressedBG.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mRecordTimeText.setVisibility(View.INVISIBLE);
            mRecordHint.setVisibility(View.VISIBLE);
        }
    }
}
