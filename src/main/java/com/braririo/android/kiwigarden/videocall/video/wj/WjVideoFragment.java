/*
 * Runs the video-call screen: it reads caller, callee and channel from its arguments, registers
 * frame and connection-stability callbacks with the presenter, and forwards joystick, head-stick,
 * sticker and button input to it. The texture view's surface lifecycle starts and stops the local
 * preview, and incoming JPEG frames and the local surface pass through to the two video views.
 * Each toolbar button flips its selected state and swaps between a normal and a pressed drawable,
 * and that state decides what the presenter is told. The control sticks and the sticker list never
 * show together, and a long press on the main video swaps between two bottom bars.
 */
package com.braririo.android.kiwigarden.videocall.video.wj;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.TextureView;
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
import com.braririo.android.kiwigarden.data.rtc.NoSuchCameraFacingException;
import com.braririo.android.kiwigarden.data.rtc.wj.LocalVideoView;
import com.braririo.android.kiwigarden.data.rtc.wj.RemoteVideoView;
import com.braririo.android.kiwigarden.utils.RobotParamTranslator;
import com.braririo.android.kiwigarden.videocall.video.StickerItemDecoration;
import com.braririo.android.kiwigarden.videocall.video.StickerRecyclerViewAdapter;
import com.braririo.android.kiwigarden.widget.HeadStickView;
import com.braririo.android.kiwigarden.widget.JoystickView;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WjVideoFragment extends WjVideoContract.View {

    /**
     * Two bottom bars; switchBottomBar always sets them to opposite visibility, so a long press
     * toggles which one is on screen.
     */
    @BindView(R.id.video_call_normal_bottom_bar) LinearLayout mNormalBottomBar;
    @BindView(R.id.video_call_play_bottom_bar) LinearLayout mPlayBottomBar;

    @BindView(R.id.wj_remote_video_view) RemoteVideoView mRemoteVideoView;
    @BindView(R.id.wj_local_video_view) LocalVideoView mLocalVideoView;
    @BindView(R.id.unstable_connection_video_overlay) FrameLayout mUnstableVideoOverlay;

    /**
     * Each button below pairs with a normal and a pressed drawable; the handlers keep the drawable
     * in step with the button's selected flag.
     */
    @BindView(R.id.video_call_hangup_btn) ImageView mHangupButton;
    @BindDrawable(R.drawable.btn_hangup_normal) Drawable mHangupNormalDrawable;
    @BindDrawable(R.drawable.btn_hangup_press) Drawable mHangupPressedDrawable;

    @BindView(R.id.video_call_video_btn) ImageView mMuteVideoButton;
    @BindDrawable(R.drawable.btn_video_normal) Drawable mMuteVideoNormalDrawable;
    @BindDrawable(R.drawable.btn_video_press) Drawable mMuteVideoPressedDrawable;

    @BindView(R.id.video_call_audio_btn) ImageView mMuteAudioButton;
    @BindDrawable(R.drawable.btn_audio_normal) Drawable mMuteAudioNormalDrawable;
    @BindDrawable(R.drawable.btn_audio_press) Drawable mMuteAudioPressedDrawable;

    @BindView(R.id.video_call_switch_camera_btn) ImageView mSwitchCameraButton;
    @BindDrawable(R.drawable.btn_switch_camera_normal) Drawable mSwitchCameraNormalDrawable;
    @BindDrawable(R.drawable.btn_switch_camera_press) Drawable mSwitchCameraPressedDrawable;

    @BindView(R.id.video_call_control_btn) ImageView mControlButton;
    @BindDrawable(R.drawable.btn_remote_controller_normal) Drawable mControllerNormalDrawable;
    @BindDrawable(R.drawable.btn_remote_controller_press) Drawable mControllerPressedDrawable;

    @BindView(R.id.video_call_sticker_btn) ImageView mStickerButton;
    @BindDrawable(R.drawable.btn_face_sticker_normal) Drawable mStickerNormalDrawable;
    @BindDrawable(R.drawable.btn_face_sticker_press) Drawable mStickerPressedDrawable;

    @BindView(R.id.video_call_head_stick) HeadStickView mHeadStick;
    @BindView(R.id.video_call_move_stick) JoystickView mMoveStick;
    @BindView(R.id.wj_texture_view) TextureView mTextureView;
    @BindView(R.id.video_call_main_video_overlay) FrameLayout mMainVideoOverlay;

    @BindView(R.id.video_call_sticker_list) RecyclerView mStickerRecyclerView;

    /**
     * Filled from the fragment arguments in onCreate and only logged in this class.
     */
    private String mCaller;
    private String mCallee;
    private String mChannelId;

    /**
     * Guards the one-time setup of the sticker list so its layout manager, decoration and adapter
     * are not added again on later shows.
     */
    private boolean mStickRecyclerViewInited = false;

    /**
     * Passes each decoded remote bitmap and its timestamp straight to the remote video view.
     */
    private final WjVideoContract.Presenter.ReceiveDataCallback mReceiveDataCallback = new WjVideoContract.Presenter.ReceiveDataCallback() {
        @Override
        public void onImage(Bitmap img, long timestamp) {
            mRemoteVideoView.bm_set(img, timestamp);
        }
    };

    /**
     * Presenter-side stability events are posted to the Android main thread before they touch
     * views, since only that thread may change view visibility.
     */
    private final WjVideoContract.Presenter.PeerConnectionStabilityCallback mConnectionStabilityCallback = new WjVideoContract.Presenter.PeerConnectionStabilityCallback() {

        @Override
        public void onStable() {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mUnstableVideoOverlay.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onUnstable() {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mUnstableVideoOverlay.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onDisconnect() {
            Logger.w("********** Disconnect detector expired **********");
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // The fragment may already be detached when this runs, and then getActivity()
                    // returns null.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    };

    private final JoystickView.OnControlListener mOnControlMoveListener = new JoystickView.OnControlListener() {
        @Override
        public void onValueChanged(int angle, int power, int direction,
                                   int orix, int oriy) {
            // Stick events can arrive before a presenter is attached; they are dropped until then.
            if (mPresenter == null) {
                return;
            }

            // The translator turns the raw stick reading into a float array, and its first two
            // entries are the move arguments for the presenter.
            float[] params = RobotParamTranslator.translateToMoveParams(mMoveStick, angle, power, direction, orix, oriy);
            mPresenter.controlMove(params[0], params[1]);
        }
    };

    private final HeadStickView.OnControlListener mOnControlHeadListener = new HeadStickView.OnControlListener() {
        @Override
        public void onControl(float value, boolean isTouchUp) {
            if (mPresenter != null) mPresenter.controlHead(value, isTouchUp);
        }
    };

    private StickerRecyclerViewAdapter.OnClickStickerListener mOnClickStickerListener = new StickerRecyclerViewAdapter.OnClickStickerListener() {
        @Override
        public void onClickSticker(Sticker sticker) {
            mPresenter.playSticker(sticker);
        }
    };

    /**
     * The bundle keys here must match the ones read back in onCreate, so create the fragment
     * through this factory; otherwise getArguments() has nothing to read.
     */
    public static WjVideoFragment newInstance(String caller, String callee, String channelId) {
        WjVideoFragment fragment = new WjVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("caller", caller);
        bundle.putString("callee", callee);
        bundle.putString("channel", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mCaller = bundle.getString("caller");
        mCallee = bundle.getString("callee");
        mChannelId = bundle.getString("channel");

        Logger.v("caller=" + mCaller + ", callee=" + mCallee + ", channel=" + mChannelId);
        // mPresenter is used here without a null check, so it must already be set when onCreate
        // runs; the callbacks are registered before any view is bound.
        mPresenter.setReceiveDataCallback(mReceiveDataCallback);
        mPresenter.setConnectionStabilityCallback(mConnectionStabilityCallback);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_wj_video_call;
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
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // Binding has to come first, because every later step in this method uses the bound views.
        ButterKnife.bind(this, rootView);
        keepScreenOn();

        mMoveStick.setOnControlListener(mOnControlMoveListener);
        mHeadStick.setOnControlListener(mOnControlHeadListener);

        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Preview can only start once the TextureView has a SurfaceTexture to draw into.
                mPresenter.startPreview(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mPresenter.stopPreview();
                // Returning true tells TextureView to release the SurfaceTexture itself once
                // preview is stopped.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void keepScreenOn() {
        // These window flags let the call show over the lock screen, wake the display and keep it
        // on for the whole call.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Abnormal terminating, just kill itself
        if (!getActivity().isFinishing()) {
            Logger.w("Abnormal terminating...");
            ((WjVideoActivity)getActivity()).hangupCall();

            // The button path calls finish() before the fragment stops, so isFinishing() is then
            // true and this block is skipped, which stops the call from being hung up twice. A
            // stop with the activity not finishing, such as leaving the screen mid-call, hangs up
            // here instead.
            mPresenter.hangup();
            getActivity().finish();
        }
    }

    private void showStickerRecyclerView(boolean show) {
        if (show) {
            // The first show builds a horizontal list with sticker spacing and an adapter that
            // sends clicks to mOnClickStickerListener. Later shows only change visibility.
            if (!mStickRecyclerViewInited) {
                mStickRecyclerViewInited = true;

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                mStickerRecyclerView.setLayoutManager(linearLayoutManager);
                mStickerRecyclerView.addItemDecoration(new StickerItemDecoration());
                StickerRecyclerViewAdapter stickerAdapter = new StickerRecyclerViewAdapter(mOnClickStickerListener);
                mStickerRecyclerView.setAdapter(stickerAdapter);
            }
            mStickerRecyclerView.setVisibility(View.VISIBLE);
        }
        else {
            mStickerRecyclerView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.video_call_switch_camera_btn)
    void onClickSwitchCameraButton() {
        // The icon is flipped before the switch is tried. If the requested facing is missing, the
        // catch flips it back: unselected goes to selected, the exception fires, and it returns to
        // unselected with the normal drawable.
        if (mSwitchCameraButton.isSelected()) {
            mSwitchCameraButton.setSelected(false);
            mSwitchCameraButton.setImageDrawable(mSwitchCameraNormalDrawable);
        }
        else {
            mSwitchCameraButton.setSelected(true);
            mSwitchCameraButton.setImageDrawable(mSwitchCameraPressedDrawable);
        }

        try {
            Logger.v("Switch camera");
            mPresenter.switchCamera();
        }
        catch (NoSuchCameraFacingException ex) {
            mSwitchCameraButton.setSelected(!mSwitchCameraButton.isSelected());
            mSwitchCameraButton.setImageDrawable(mSwitchCameraButton.isSelected() ? mSwitchCameraPressedDrawable : mSwitchCameraNormalDrawable);
        }
    }

    @OnClick(R.id.video_call_video_btn)
    void onClickMuteVideoButton() {
        if (mMuteVideoButton.isSelected()) {
            mMuteVideoButton.setSelected(false);
            mMuteVideoButton.setImageDrawable(mMuteVideoNormalDrawable);
        }
        else {
            mMuteVideoButton.setSelected(true);
            mMuteVideoButton.setImageDrawable(mMuteVideoPressedDrawable);
        }
        // After the toggle, the selected flag is the mute flag: pressed drawable means video
        // muted.
        mPresenter.muteVideo(mMuteVideoButton.isSelected());
    }

    @OnClick(R.id.video_call_audio_btn)
    void onClickMuteAudioButton() {
        if (mMuteAudioButton.isSelected()) {
            mMuteAudioButton.setSelected(false);
            mMuteAudioButton.setImageDrawable(mMuteAudioNormalDrawable);
        }
        else {
            mMuteAudioButton.setSelected(true);
            mMuteAudioButton.setImageDrawable(mMuteAudioPressedDrawable);
        }
        // As with video, the selected flag after the toggle is sent as the audio mute state.
        mPresenter.muteAudio(mMuteAudioButton.isSelected());
    }

    @OnClick(R.id.video_call_hangup_btn)
    void onClickHangupButton() {
        if (mHangupButton.isSelected()) {
            mHangupButton.setSelected(false);
            mHangupButton.setImageDrawable(mHangupNormalDrawable);
        }
        else {
            mHangupButton.setSelected(true);
            mHangupButton.setImageDrawable(mHangupPressedDrawable);
        }
        // The presenter ends its session first, then the activity hangs up, and finish() makes the
        // later onStop skip its own hangup.
        mPresenter.hangup();
        ((WjVideoActivity)getActivity()).hangupCall();
        getActivity().finish();
    }

    @OnClick(R.id.video_call_control_btn)
    void onClickControlButton() {
        if (mControlButton.isSelected()) {
            mControlButton.setSelected(false);
            mControlButton.setImageDrawable(mControllerNormalDrawable);

            mMoveStick.setVisibility(View.GONE);
            mHeadStick.setVisibility(View.GONE);
        }
        else {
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
        if (mStickerButton.isSelected()) {
            mStickerButton.setSelected(false);
            mStickerButton.setImageDrawable(mStickerNormalDrawable);

            showStickerRecyclerView(false);
        }
        else {
            mStickerButton.setSelected(true);
            mStickerButton.setImageDrawable(mStickerPressedDrawable);

            showStickerRecyclerView(true);

            mMoveStick.setVisibility(View.GONE);
            mHeadStick.setVisibility(View.GONE);
            mControlButton.setSelected(false);
            mControlButton.setImageDrawable(mControllerNormalDrawable);
        }
    }

    @OnLongClick(R.id.video_call_main_video_overlay)
    boolean onLongClickMainVideo() {
        switchBottomBar();
        // Returning true consumes the long press, so the overlay does not also get a click.
        return true;
    }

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
        }
        else {
            // Back on the normal bar, all panels are hidden, but the button selections are kept so
            // switching again restores them.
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
        // A relayout is requested after the sticks become visible so they are measured and drawn
        // at their real size.
        mMoveStick.requestLayout();
        mHeadStick.requestLayout();
    }

    @Override
    public void hideAnalogSticks() {
        // INVISIBLE keeps the sticks' layout space, unlike the GONE used by the button handlers.
        mMoveStick.setVisibility(View.INVISIBLE);
        mHeadStick.setVisibility(View.INVISIBLE);
    }


    @Override
    public void recv_jpeg(byte[] jpg,long timespamp) {
        // Hands a received JPEG frame and its timestamp to the remote video view unchanged.
        mRemoteVideoView.recv_jpeg(jpg,timespamp);
    }
    @Override
    public Surface getSurface( ){
        // Exposes the local video view's surface so the caller can render the local stream into
        // it.
        return mLocalVideoView.get_surface();
    }

    @Override
    public void recv_jpeg_check()
    {
         // Forwards the check call to the remote video view, which holds the received frames.
         mRemoteVideoView.recv_jpeg_check();
    }
}
