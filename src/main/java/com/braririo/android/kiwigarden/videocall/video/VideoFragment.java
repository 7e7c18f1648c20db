/*
 * Shows a two-pane video call: the remote stream fills the main container and the local camera
 * preview sits in the smaller secondary container, both as SurfaceViews created and fed by the
 * presenter. Call parameters go into the argument bundle in newInstance and are read back in
 * onCreate; view binding, stick listeners and streaming setup then follow the fragment lifecycle.
 * Each bottom-bar button keeps its on/off state in the ImageView's selected flag, swaps to the
 * matching drawable and passes the new state to the presenter. Two joysticks and a sticker strip
 * share one panel area, and the control and sticker buttons keep at most one of them selected.
 * onStop and onDestroy empty both containers and signal the presenter.
 */
package com.braririo.android.kiwigarden.videocall.video;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Sticker;
import com.braririo.android.kiwigarden.utils.RobotParamTranslator;
import com.braririo.android.kiwigarden.widget.HeadStickView;
import com.braririo.android.kiwigarden.widget.JoystickView;
import com.braririo.lib.util.Logger;

public class VideoFragment extends VideoContract.View {
    private static final String TAG = "VideoCallFragment";

    /**
     * Holds the remote stream's SurfaceView and also receives the long press that swaps the bottom
     * bars.
     */
    @BindView(R.id.video_call_main_video)
    FrameLayout mMainVideoContainer;

    /**
     * Holds the local preview, which is layered above the main container's surface.
     */
    @BindView(R.id.video_call_secondary_video)
    FrameLayout mSecondaryVideoContainer;

    @BindView(R.id.video_call_main_video_overlay)
    FrameLayout mMainVideoOverlay;

    /**
     * Made visible over the local preview while video is muted.
     */
    @BindView(R.id.video_call_secondary_video_overlay)
    FrameLayout mSecondaryVideoOverlay;

    @BindView(R.id.video_call_normal_bottom_bar)
    LinearLayout mNormalBottomBar;

    /**
     * Alternative bar shown by a long press on the main video; the joysticks and sticker strip
     * come back only when this bar is shown.
     */
    @BindView(R.id.video_call_play_bottom_bar)
    LinearLayout mPlayBottomBar;

    @BindView(R.id.video_call_switch_camera_btn)
    ImageView mSwitchCameraButton;

    @BindView(R.id.video_call_video_btn)
    ImageView mMuteVideoButton;

    @BindView(R.id.video_call_audio_btn)
    ImageView mMuteAudioButton;

    @BindView(R.id.video_call_hangup_btn)
    ImageView mHangupButton;

    @BindView(R.id.video_call_control_btn)
    ImageView mControlButton;

    @BindView(R.id.video_call_sticker_btn)
    ImageView mStickerButton;

    /**
     * Each button has a normal and pressed drawable pair; click handlers set the pressed one while
     * the button is selected and the normal one otherwise.
     */
    @BindDrawable(R.drawable.btn_remote_controller_normal)
    Drawable mControllerNormalDrawable;

    @BindDrawable(R.drawable.btn_remote_controller_press)
    Drawable mControllerPressedDrawable;

    @BindDrawable(R.drawable.btn_hangup_normal)
    Drawable mHangupNormalDrawable;

    @BindDrawable(R.drawable.btn_hangup_press)
    Drawable mHangupPressedDrawable;

    @BindDrawable(R.drawable.btn_audio_normal)
    Drawable mMuteAudioNormalDrawable;

    @BindDrawable(R.drawable.btn_audio_press)
    Drawable mMuteAudioPressedDrawable;

    @BindDrawable(R.drawable.btn_video_normal)
    Drawable mMuteVideoNormalDrawable;

    @BindDrawable(R.drawable.btn_video_press)
    Drawable mMuteVideoPressedDrawable;

    @BindDrawable(R.drawable.btn_switch_camera_normal)
    Drawable mSwitchCameraNormalDrawable;

    @BindDrawable(R.drawable.btn_switch_camera_press)
    Drawable mSwitchCameraPressedDrawable;

    @BindDrawable(R.drawable.btn_face_sticker_normal)
    Drawable mStickerNormalDrawable;

    @BindDrawable(R.drawable.btn_face_sticker_press)
    Drawable mStickerPressedDrawable;

    @BindView(R.id.video_call_move_stick)
    JoystickView mMoveStick;

    @BindView(R.id.video_call_head_stick)
    HeadStickView mHeadStick;

    @BindView(R.id.video_call_sticker_list)
    RecyclerView mStickerRecyclerView;

    /**
     * Filled from the argument bundle in onCreate; only mCaller and mChannelId are passed on to
     * the presenter.
     */
    private String mCaller;
    private String mCallee;
    private String mChannelId;

    /**
     * Guards the one-time setup of the sticker list so its layout manager, decoration and adapter
     * are attached once; each addItemDecoration call adds another decoration, so a repeat would
     * add spacing again.
     */
    private boolean mStickRecyclerViewInited = false;

    /**
     * The keys written here must match the ones read in onCreate; "channel" carries the channel
     * id.
     */
    public static VideoFragment newInstance(String caller, String callee, String channelId) {
        final VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("caller", caller);
        args.putString("callee", callee);
        args.putString("channel", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance: without arguments getArguments
        // returns null and these reads throw.
        Bundle args = getArguments();
        mCaller = args.getString("caller");
        mCallee = args.getString("callee");
        mChannelId = args.getString("channel");
        Logger.v("caller=" + mCaller + ", callee=" + mCallee + ", channel=" + mChannelId);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_video_call;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected void onCreateViewInit(View v, Bundle savedInstanceState) {
        // Binding must come first because the stick fields used below stay null until it fills
        // them.
        ButterKnife.bind(this, v);

        keepScreenOn();

        mMoveStick.setOnControlListener(mOnControlMoveListener);
        mHeadStick.setOnControlListener(mOnControlHeadListener);
    }

    /**
     * Lets the call screen show over the lock screen, wake the display and keep it on while this
     * window is visible.
     */
    private void keepScreenOn() {
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Streaming is prepared for the caller on the channel before the local preview view is
        // created and started.
        mPresenter.prepareVideoStreaming(mCaller, mChannelId);

        showSecondaryVideoView();
    }

    /**
     * The view goes into the secondary container, is placed above the window and marked as a media
     * overlay so it draws over the main container's SurfaceView, and then streaming starts into it
     * with false as the last argument.
     */
    private void showSecondaryVideoView() {
        Logger.v("show secondary video");
        SurfaceView localView = mPresenter.createVideoView(getContext());
        mSecondaryVideoContainer.addView(localView);
        localView.setZOrderOnTop(true);
        localView.setZOrderMediaOverlay(true);
        // uid 0 stands for the local camera stream
        mPresenter.startVideoStreaming(localView, 0, false);
    }

    @Override
    public void finish() {
        ((VideoActivity) getActivity()).hangupCall();
        getActivity().finish();
    }

    /**
     * Takes the uid of a remote stream; its view stays beneath the window and the local overlay,
     * and true is passed as the last argument where the local preview passes false.
     */
    @Override
    public void addRemoteVideoView(int uid) {
        Logger.v("show remote video");
        SurfaceView remoteView = mPresenter.createVideoView(getContext());
        mMainVideoContainer.addView(remoteView);
        remoteView.setZOrderOnTop(false);
        remoteView.setZOrderMediaOverlay(false);
        mPresenter.startVideoStreaming(remoteView, uid, true);
    }

    @Override
    public void removeVideoViews() {
        // The child counts logged after each removeAllViews should read 0.
        Log.d(TAG, "removeVideoViews - start removing");
        mSecondaryVideoContainer.removeAllViews();
        Log.d(TAG, "removeVideoViews - check local count=" + mSecondaryVideoContainer.getChildCount());
        mMainVideoContainer.removeAllViews();
        Log.d(TAG, "removeVideoViews - check remote count=" + mMainVideoContainer.getChildCount());
    }

    @Override
    public void onStop() {
        Logger.v("Release video resources");

        // Views are detached before super.onStop, and finishCall runs last, so the surfaces are
        // gone before the presenter ends the call.
        mMainVideoContainer.removeAllViews();
        mSecondaryVideoContainer.removeAllViews();

        super.onStop();

        mPresenter.finishCall();
    }

    @Override
    public void onDestroy() {
        Logger.v("Deinitialize");

        // The presenter's destroyed flag decides whether the containers still need emptying here;
        // setting it right after means a later pass skips this block.
        if (!mPresenter.hasDestroyed()) {
            mMainVideoContainer.removeAllViews();
            mSecondaryVideoContainer.removeAllViews();
        }

        mPresenter.markAsDestroyed();

        super.onDestroy();
    }

    /**
     * Passing false only hides the list; the adapter stays attached, so reopening reuses it.
     */
    private void showStickerRecyclerView(boolean show) {
        if (show) {
            if (!mStickRecyclerViewInited) {
                mStickRecyclerViewInited = true;
                StickerRecyclerViewAdapter adapter = new StickerRecyclerViewAdapter(mOnClickStickerListener);
                mStickerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                        LinearLayoutManager.HORIZONTAL, false));
                mStickerRecyclerView.addItemDecoration(new StickerItemDecoration());
                mStickerRecyclerView.setAdapter(adapter);
            }
            mStickerRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mStickerRecyclerView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.video_call_switch_camera_btn)
    void onClickSwitchCameraButton() {
        // Selected means the camera has been switched; each click flips the flag and drawable, and
        // switchCamera runs either way, so the flag tracks an odd or even number of switches.
        if (mSwitchCameraButton.isSelected()) {
            mSwitchCameraButton.setSelected(false);
            mSwitchCameraButton.setImageDrawable(mSwitchCameraNormalDrawable);
        } else {
            mSwitchCameraButton.setSelected(true);
            mSwitchCameraButton.setImageDrawable(mSwitchCameraPressedDrawable);
        }
        mPresenter.switchCamera();
    }

    @OnClick(R.id.video_call_video_btn)
    void onClickMuteVideoButton() {
        if (mMuteVideoButton.isSelected()) {
            mMuteVideoButton.setSelected(false);
            mMuteVideoButton.setImageDrawable(mMuteVideoNormalDrawable);
            mSecondaryVideoOverlay.setVisibility(View.GONE);
        } else {
            mMuteVideoButton.setSelected(true);
            mMuteVideoButton.setImageDrawable(mMuteVideoPressedDrawable);
            mSecondaryVideoOverlay.setVisibility(View.VISIBLE);
        }

        // The flag is read after the toggle, so the presenter gets the new state: muted when
        // selected, with the overlay shown over the local preview.
        mPresenter.muteVideo(mMuteVideoButton.isSelected());
    }

    @OnClick(R.id.video_call_audio_btn)
    void onClickMuteAudioButton() {
        if (mMuteAudioButton.isSelected()) {
            mMuteAudioButton.setSelected(false);
            mMuteAudioButton.setImageDrawable(mMuteAudioNormalDrawable);
        } else {
            mMuteAudioButton.setSelected(true);
            mMuteAudioButton.setImageDrawable(mMuteAudioPressedDrawable);
        }

        // Same pattern as video mute: true after the toggle means audio is muted.
        mPresenter.muteAudio(mMuteAudioButton.isSelected());
    }

    @OnClick(R.id.video_call_hangup_btn)
    void onClickHangupButton() {
        // The pressed state flips like the other buttons, but hangup is sent on every click,
        // whichever state results.
        if (mHangupButton.isSelected()) {
            mHangupButton.setSelected(false);
            mHangupButton.setImageDrawable(mHangupNormalDrawable);
        } else {
            mHangupButton.setSelected(true);
            mHangupButton.setImageDrawable(mHangupPressedDrawable);
        }
        mPresenter.hangup();
    }

    @OnClick(R.id.video_call_control_btn)
    void onClickControlButton() {
        // Turning control on shows both sticks and, because they share space with the sticker
        // list, closes the list and resets the sticker button; turning it off hides only the
        // sticks.
        if (mControlButton.isSelected()) {
            mControlButton.setSelected(false);
            mControlButton.setImageDrawable(mControllerNormalDrawable);
            mMoveStick.setVisibility(View.GONE);
            mHeadStick.setVisibility(View.GONE);
        } else {
            mControlButton.setSelected(true);
            mControlButton.setImageDrawable(mControllerPressedDrawable);
            mMoveStick.setVisibility(View.VISIBLE);
            mHeadStick.setVisibility(View.VISIBLE);

            showStickerRecyclerView(false);
            mStickerButton.setSelected(false);
            mStickerButton.setImageDrawable(mStickerNormalDrawable);
        }
    }

    @OnClick(R.id.video_call_sticker_btn)
    void onClickStickerButton() {
        // Mirrors the control button: opening the list hides the sticks and resets the control
        // button, so at most one panel is selected at a time.
        if (mStickerButton.isSelected()) {
            mStickerButton.setSelected(false);
            mStickerButton.setImageDrawable(mStickerNormalDrawable);
            showStickerRecyclerView(false);
        } else {
            mStickerButton.setSelected(true);
            mStickerButton.setImageDrawable(mStickerPressedDrawable);
            showStickerRecyclerView(true);

            mMoveStick.setVisibility(View.GONE);
            mHeadStick.setVisibility(View.GONE);
            mControlButton.setSelected(false);
            mControlButton.setImageDrawable(mControllerNormalDrawable);
        }
    }

    /**
     * Returns true to consume the long press so no click is also delivered.
     */
    @OnLongClick(R.id.video_call_main_video)
    boolean onLongClickMainVideo() {
        switchBottomBar();
        return true;
    }

    /**
     * Example: with control selected, a long press from the normal bar shows the play bar and both
     * sticks; a second press hides every panel but keeps the selected flags, so a third brings the
     * sticks back.
     */
    private void switchBottomBar() {
        if (mNormalBottomBar.getVisibility() == View.VISIBLE) {
            mNormalBottomBar.setVisibility(View.GONE);
            mPlayBottomBar.setVisibility(View.VISIBLE);

            if (mControlButton.isSelected()) {
                mMoveStick.setVisibility(View.VISIBLE);
                mHeadStick.setVisibility(View.VISIBLE);
            }
            if (mStickerButton.isSelected()) {
                mStickerRecyclerView.setVisibility(View.VISIBLE);
            }

        } else {
            mPlayBottomBar.setVisibility(View.GONE);
            mNormalBottomBar.setVisibility(View.VISIBLE);

            mMoveStick.setVisibility(View.GONE);
            mHeadStick.setVisibility(View.GONE);
            mStickerRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAnalogSticks() {
        mMoveStick.setVisibility(View.VISIBLE);
        mHeadStick.setVisibility(View.VISIBLE);
        // requestLayout makes the sticks measure again now that they are visible.
        mMoveStick.requestLayout();
        mHeadStick.requestLayout();
    }

    @Override
    public void hideAnalogSticks() {
        // INVISIBLE keeps the sticks' layout space, unlike the GONE that the buttons use.
        mMoveStick.setVisibility(View.INVISIBLE);
        mHeadStick.setVisibility(View.INVISIBLE);
    }

    /**
     * Fires as the move stick changes; the translator turns its readings into an array whose first
     * two entries go to controlMove, and the null check drops input while no presenter is set.
     */
    private JoystickView.OnControlListener mOnControlMoveListener = new JoystickView.OnControlListener() {
        @Override
        public void onValueChanged(int angle, int power, int direction, int orix, int oriy) {
            if (mPresenter != null) {
                // Translate to robot's parameters
                float[] params = RobotParamTranslator.translateToMoveParams(
                        mMoveStick, angle, power, direction, orix, oriy);
                // Control robot's moves
                mPresenter.controlMove(params[0], params[1]);
            }
        }
    };

    /**
     * Forwards the head stick's angle to the presenter, dropping input while no presenter is set.
     */
    private HeadStickView.OnControlListener mOnControlHeadListener = new HeadStickView.OnControlListener() {
        @Override
        public void onControl(float degree, boolean isAutoTurn) {
            if (mPresenter != null) {
                mPresenter.controlHead(degree, false);
            }
        }
    };

    /**
     * Each tap on a sticker in the list goes straight to the presenter to play.
     */
    private StickerRecyclerViewAdapter.OnClickStickerListener mOnClickStickerListener =
            new StickerRecyclerViewAdapter.OnClickStickerListener() {
                @Override
                public void onClickSticker(Sticker filter) {
                    mPresenter.playSticker(filter);
                }
            };

}
