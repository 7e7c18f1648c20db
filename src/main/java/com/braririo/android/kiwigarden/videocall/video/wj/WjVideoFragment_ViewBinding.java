/*
 * Connects a WjVideoFragment to its inflated layout. The constructor looks up each required child
 * view by id and stores it in the fragment's fields. It also attaches listeners that forward
 * long-click and click events to the fragment's handler methods, and preloads normal and pressed
 * drawables for six buttons. The seven views given listeners are also kept here so unbind can
 * detach them later. Binding must finish before the fragment touches its view fields, and unbind
 * may run once; after it, those fields are null.
 */
package com.braririo.android.kiwigarden.videocall.video.wj;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.rtc.wj.LocalVideoView;
import com.braririo.android.kiwigarden.data.rtc.wj.RemoteVideoView;
import com.braririo.android.kiwigarden.widget.HeadStickView;
import com.braririo.android.kiwigarden.widget.JoystickView;

/**
 * T may be WjVideoFragment or any subclass with the same fields and handlers. The target field
 * stays set until unbind and also serves as the flag that detects a second unbind.
 */
public class WjVideoFragment_ViewBinding<T extends WjVideoFragment> implements Unbinder {
    protected T target;

    /**
     * Each of these holds a view that a listener was set on, separately from the fragment's typed
     * field, so unbind can still clear that listener. They are assigned only in the constructor
     * and nulled only in unbind.
     */
    private View remoteVideoView;
    private View switchCameraButtonView;
    private View muteVideoButtonView;
    private View muteAudioButtonView;
    private View hangupButtonView;
    private View controlButtonView;
    private View stickerButtonView;

    @UiThread
    public WjVideoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws if the id is absent from source, and the quoted
        // description names the field in that error. A layout missing any of these views therefore
        // fails at bind time rather than later with a null field.
        target.mLocalVideoView = Utils.findRequiredViewAsType(source, R.id.wj_local_video_view, "field 'mLocalVideoView'", LocalVideoView.class);
        // The remote video view is first taken as a plain View so that the same reference can
        // carry the long-click listener and be kept in remoteVideoView. castView then checks that
        // it is a RemoteVideoView before it is stored on the fragment.
        view = Utils.findRequiredView(source, R.id.wj_remote_video_view, "field 'mRemoteVideoView' and method 'onLongClickMainVideo'");
        target.mRemoteVideoView = Utils.castView(view, R.id.wj_remote_video_view, "field 'mRemoteVideoView'", RemoteVideoView.class);
        remoteVideoView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The handler's boolean is returned unchanged. Returning true marks the long press
                // as consumed, so Android does not also deliver a click for it.
                return target.onLongClickMainVideo();
            }
        });
        target.mTextureView = Utils.findRequiredViewAsType(source, R.id.wj_texture_view, "field 'mTextureView'", TextureView.class);
        target.mMainVideoOverlay = Utils.findRequiredViewAsType(source, R.id.video_call_main_video_overlay, "field 'mMainVideoOverlay'", FrameLayout.class);
        target.mUnstableVideoOverlay = Utils.findRequiredViewAsType(source, R.id.unstable_connection_video_overlay, "field 'mUnstableVideoOverlay'", FrameLayout.class);
        target.mNormalBottomBar = Utils.findRequiredViewAsType(source, R.id.video_call_normal_bottom_bar, "field 'mNormalBottomBar'", LinearLayout.class);
        target.mPlayBottomBar = Utils.findRequiredViewAsType(source, R.id.video_call_play_bottom_bar, "field 'mPlayBottomBar'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.video_call_switch_camera_btn, "field 'mSwitchCameraButton' and method 'onClickSwitchCameraButton'");
        target.mSwitchCameraButton = Utils.castView(view, R.id.video_call_switch_camera_btn, "field 'mSwitchCameraButton'", ImageView.class);
        switchCameraButtonView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // debounced, so a quick double tap reaches onClickSwitchCameraButton once. The five other
        // buttons below get the same treatment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSwitchCameraButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_call_video_btn, "field 'mMuteVideoButton' and method 'onClickMuteVideoButton'");
        target.mMuteVideoButton = Utils.castView(view, R.id.video_call_video_btn, "field 'mMuteVideoButton'", ImageView.class);
        muteVideoButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMuteVideoButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_call_audio_btn, "field 'mMuteAudioButton' and method 'onClickMuteAudioButton'");
        target.mMuteAudioButton = Utils.castView(view, R.id.video_call_audio_btn, "field 'mMuteAudioButton'", ImageView.class);
        muteAudioButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMuteAudioButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_call_hangup_btn, "field 'mHangupButton' and method 'onClickHangupButton'");
        target.mHangupButton = Utils.castView(view, R.id.video_call_hangup_btn, "field 'mHangupButton'", ImageView.class);
        hangupButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHangupButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_call_control_btn, "field 'mControlButton' and method 'onClickControlButton'");
        target.mControlButton = Utils.castView(view, R.id.video_call_control_btn, "field 'mControlButton'", ImageView.class);
        controlButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickControlButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_call_sticker_btn, "field 'mStickerButton' and method 'onClickStickerButton'");
        target.mStickerButton = Utils.castView(view, R.id.video_call_sticker_btn, "field 'mStickerButton'", ImageView.class);
        stickerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStickerButton();
            }
        });
        target.mMoveStick = Utils.findRequiredViewAsType(source, R.id.video_call_move_stick, "field 'mMoveStick'", JoystickView.class);
        target.mHeadStick = Utils.findRequiredViewAsType(source, R.id.video_call_head_stick, "field 'mHeadStick'", HeadStickView.class);
        target.mStickerRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_call_sticker_list, "field 'mStickerRecyclerView'", RecyclerView.class);
        // Drawables are resolved with the source view's context theme, so any theme attributes
        // inside them follow that screen. They are loaded once here, and unbind leaves them on the
        // fragment.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.mSwitchCameraNormalDrawable = Utils.getDrawable(res, theme, R.drawable.btn_switch_camera_normal);
        target.mSwitchCameraPressedDrawable = Utils.getDrawable(res, theme, R.drawable.btn_switch_camera_press);
        target.mMuteVideoNormalDrawable = Utils.getDrawable(res, theme, R.drawable.btn_video_normal);
        target.mMuteVideoPressedDrawable = Utils.getDrawable(res, theme, R.drawable.btn_video_press);
        target.mMuteAudioNormalDrawable = Utils.getDrawable(res, theme, R.drawable.btn_audio_normal);
        target.mMuteAudioPressedDrawable = Utils.getDrawable(res, theme, R.drawable.btn_audio_press);
        target.mHangupNormalDrawable = Utils.getDrawable(res, theme, R.drawable.btn_hangup_normal);
        target.mHangupPressedDrawable = Utils.getDrawable(res, theme, R.drawable.btn_hangup_press);
        target.mControllerNormalDrawable = Utils.getDrawable(res, theme, R.drawable.btn_remote_controller_normal);
        target.mControllerPressedDrawable = Utils.getDrawable(res, theme, R.drawable.btn_remote_controller_press);
        target.mStickerNormalDrawable = Utils.getDrawable(res, theme, R.drawable.btn_face_sticker_normal);
        target.mStickerPressedDrawable = Utils.getDrawable(res, theme, R.drawable.btn_face_sticker_press);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and checking for null makes a second unbind throw at once instead of
        // failing on the already-null listener views below.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only view references are cleared here; the drawable fields set in the constructor keep
        // their values.
        target.mLocalVideoView = null;
        target.mRemoteVideoView = null;
        target.mTextureView = null;
        target.mMainVideoOverlay = null;
        target.mUnstableVideoOverlay = null;
        target.mNormalBottomBar = null;
        target.mPlayBottomBar = null;
        target.mSwitchCameraButton = null;
        target.mMuteVideoButton = null;
        target.mMuteAudioButton = null;
        target.mHangupButton = null;
        target.mControlButton = null;
        target.mStickerButton = null;
        target.mMoveStick = null;
        target.mHeadStick = null;
        target.mStickerRecyclerView = null;


        // Each anonymous listener captures target, so a view that outlives this binding would
        // otherwise keep the fragment reachable and could still invoke its handlers.
        remoteVideoView.setOnLongClickListener(null);
        remoteVideoView = null;

        switchCameraButtonView.setOnClickListener(null);
        switchCameraButtonView = null;
        muteVideoButtonView.setOnClickListener(null);
        muteVideoButtonView = null;
        muteAudioButtonView.setOnClickListener(null);
        muteAudioButtonView = null;
        hangupButtonView.setOnClickListener(null);
        hangupButtonView = null;
        controlButtonView.setOnClickListener(null);
        controlButtonView = null;
        stickerButtonView.setOnClickListener(null);
        stickerButtonView = null;

        // Clearing target last arms the check at the top of this method for any later call.
        this.target = null;
    }
}
