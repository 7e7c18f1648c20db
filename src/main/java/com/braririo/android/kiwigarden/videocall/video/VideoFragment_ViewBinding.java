/*
 * Connects VideoFragment's annotated fields and handlers to the views under a given root view, and
 * later removes those links. The constructor looks up each required view by id, casts it to the
 * field's type, attaches click or long-click listeners that call back into the fragment, and loads
 * each button drawable with the context's theme. Views that carry listeners are also kept in this
 * object's own fields so unbind can detach them. unbind clears the fragment's fields and listeners
 * and may run only once per binding.
 */
package com.braririo.android.kiwigarden.videocall.video;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.widget.HeadStickView;
import com.braririo.android.kiwigarden.widget.JoystickView;

/**
 * T allows a subclass of the fragment as the target, which is held until unbind sets it to null.
 */
public class VideoFragment_ViewBinding<T extends VideoFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the long-click listener from the main video container.
   */
  private View view2131297301;

  /**
   * Each of these holds one bottom-bar button whose click listener unbind must remove.
   */
  private View view2131297310;

  private View view2131297311;

  private View view2131297295;

  private View view2131297298;

  private View view2131297296;

  private View view2131297308;

  /**
   * Must run on the UI thread after source holds the inflated layout; a missing view, or one of
   * another type, makes the lookup throw, and the quoted text names the field and method in that
   * error.
   */
  @UiThread
  public VideoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the long-press handler, so the view is found once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.video_call_main_video, "field 'mMainVideoContainer' and method 'onLongClickMainVideo'");
    target.mMainVideoContainer = Utils.castView(view, R.id.video_call_main_video, "field 'mMainVideoContainer'", FrameLayout.class);
    view2131297301 = view;
    // The handler's return value is passed through, so the long press is consumed when it returns
    // true.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickMainVideo();
      }
    });
    target.mSecondaryVideoContainer = Utils.findRequiredViewAsType(source, R.id.video_call_secondary_video, "field 'mSecondaryVideoContainer'", FrameLayout.class);
    target.mMainVideoOverlay = Utils.findRequiredViewAsType(source, R.id.video_call_main_video_overlay, "field 'mMainVideoOverlay'", FrameLayout.class);
    target.mSecondaryVideoOverlay = Utils.findRequiredViewAsType(source, R.id.video_call_secondary_video_overlay, "field 'mSecondaryVideoOverlay'", FrameLayout.class);
    target.mNormalBottomBar = Utils.findRequiredViewAsType(source, R.id.video_call_normal_bottom_bar, "field 'mNormalBottomBar'", LinearLayout.class);
    target.mPlayBottomBar = Utils.findRequiredViewAsType(source, R.id.video_call_play_bottom_bar, "field 'mPlayBottomBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.video_call_switch_camera_btn, "field 'mSwitchCameraButton' and method 'onClickSwitchCameraButton'");
    target.mSwitchCameraButton = Utils.castView(view, R.id.video_call_switch_camera_btn, "field 'mSwitchCameraButton'", ImageView.class);
    view2131297310 = view;
    // DebouncingOnClickListener ignores further clicks that arrive before its post-click reset
    // runs, so a quick double tap toggles the button only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitchCameraButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call_video_btn, "field 'mMuteVideoButton' and method 'onClickMuteVideoButton'");
    target.mMuteVideoButton = Utils.castView(view, R.id.video_call_video_btn, "field 'mMuteVideoButton'", ImageView.class);
    view2131297311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMuteVideoButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call_audio_btn, "field 'mMuteAudioButton' and method 'onClickMuteAudioButton'");
    target.mMuteAudioButton = Utils.castView(view, R.id.video_call_audio_btn, "field 'mMuteAudioButton'", ImageView.class);
    view2131297295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMuteAudioButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call_hangup_btn, "field 'mHangupButton' and method 'onClickHangupButton'");
    target.mHangupButton = Utils.castView(view, R.id.video_call_hangup_btn, "field 'mHangupButton'", ImageView.class);
    view2131297298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHangupButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call_control_btn, "field 'mControlButton' and method 'onClickControlButton'");
    target.mControlButton = Utils.castView(view, R.id.video_call_control_btn, "field 'mControlButton'", ImageView.class);
    view2131297296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickControlButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call_sticker_btn, "field 'mStickerButton' and method 'onClickStickerButton'");
    target.mStickerButton = Utils.castView(view, R.id.video_call_sticker_btn, "field 'mStickerButton'", ImageView.class);
    view2131297308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStickerButton();
      }
    });
    // These views take no listener, so each is looked up and cast in one call.
    target.mMoveStick = Utils.findRequiredViewAsType(source, R.id.video_call_move_stick, "field 'mMoveStick'", JoystickView.class);
    target.mHeadStick = Utils.findRequiredViewAsType(source, R.id.video_call_head_stick, "field 'mHeadStick'", HeadStickView.class);
    target.mStickerRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_call_sticker_list, "field 'mStickerRecyclerView'", RecyclerView.class);

    // Drawables are loaded with the context's theme so that theme attributes inside them resolve.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();

    // Each pair supplies the normal and pressed images that the fragment swaps on click.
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

  /**
   * A subclass overriding unbind must call this one so the fragment's fields and listeners are
   * still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the fragment's references to the view tree; any handler that touches these fields
    // after this gets null.
    target.mMainVideoContainer = null;
    target.mSecondaryVideoContainer = null;
    target.mMainVideoOverlay = null;
    target.mSecondaryVideoOverlay = null;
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

    // Listeners are removed before the view references are dropped, because they hold the target
    // and would otherwise keep it reachable from the views.
    view2131297301.setOnLongClickListener(null);
    view2131297301 = null;
    view2131297310.setOnClickListener(null);
    view2131297310 = null;
    view2131297311.setOnClickListener(null);
    view2131297311 = null;
    view2131297295.setOnClickListener(null);
    view2131297295 = null;
    view2131297298.setOnClickListener(null);
    view2131297298 = null;
    view2131297296.setOnClickListener(null);
    view2131297296 = null;
    view2131297308.setOnClickListener(null);
    view2131297308 = null;

    // Clearing target last is what marks the binding as spent for the check above.
    this.target = null;
  }
}
