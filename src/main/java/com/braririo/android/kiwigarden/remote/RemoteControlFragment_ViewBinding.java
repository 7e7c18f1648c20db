/*
 * Binds a RemoteControlFragment's views, click handlers and resources when constructed, and clears
 * them again in unbind. The constructor looks up each required view in the source hierarchy and
 * stores it in a field of the target. It wires the action, sync and reset buttons to the target's
 * click methods and reads two theme colors and a title string. The three clicked views are also
 * kept here, so unbind can detach their listeners. Unbind can run only once; a second call throws.
 */
package com.braririo.android.kiwigarden.remote;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.widget.ArcAnalogStickView;
import com.braririo.android.kiwigarden.widget.CircleButton;
import com.braririo.android.kiwigarden.widget.JoystickView;

public class RemoteControlFragment_ViewBinding<T extends RemoteControlFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these three fields holds a view that was given a click listener, so unbind can find it
   * again and remove that listener.
   */
  private View view2131296897;

  private View view2131296912;

  private View view2131296909;

  @UiThread
  public RemoteControlFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing from the
    // source hierarchy or the view has another type, so a layout change shows up as a failure at
    // bind time.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.remote_controller_container, "field 'mContainer'", RelativeLayout.class);
    target.mMoveStick = Utils.findRequiredViewAsType(source, R.id.remote_move_stick, "field 'mMoveStick'", JoystickView.class);
    target.mLeftHandStick = Utils.findRequiredViewAsType(source, R.id.remote_left_hand_stick, "field 'mLeftHandStick'", JoystickView.class);
    target.mRightHandStick = Utils.findRequiredViewAsType(source, R.id.remote_right_hand_stick, "field 'mRightHandStick'", JoystickView.class);
    target.mHeadStick = Utils.findRequiredViewAsType(source, R.id.remote_head_stick, "field 'mHeadStick'", ArcAnalogStickView.class);
    target.mActionOneButton = Utils.findRequiredViewAsType(source, R.id.remote_action_one_btn, "field 'mActionOneButton'", CircleButton.class);
    target.mActionTwoButton = Utils.findRequiredViewAsType(source, R.id.remote_action_two_btn, "field 'mActionTwoButton'", CircleButton.class);
    target.mActionThreeButton = Utils.findRequiredViewAsType(source, R.id.remote_action_three_btn, "field 'mActionThreeButton'", CircleButton.class);
    target.mActionFourButton = Utils.findRequiredViewAsType(source, R.id.remote_action_four_btn, "field 'mActionFourButton'", CircleButton.class);
    // Found as a plain View and cast in a separate step, because the uncast view is also needed to
    // set the click listener and to be stored for unbind.
    view = Utils.findRequiredView(source, R.id.remote_action_btn, "field 'mActionButton' and method 'onClickActionButton'");
    target.mActionButton = Utils.castView(view, R.id.remote_action_btn, "field 'mActionButton'", CircleButton.class);
    view2131296897 = view;
    // The debouncing listener ignores clicks that come before the main thread re-enables it, so a
    // fast double tap calls onClickActionButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton();
      }
    });
    target.mSwitchModeButton = Utils.findRequiredViewAsType(source, R.id.remote_switch_mode_btn, "field 'mSwitchModeButton'", CircleButton.class);
    view = Utils.findRequiredView(source, R.id.remote_sync_btn, "field 'mSyncButton' and method 'onClickSyncButton'");
    target.mSyncButton = Utils.castView(view, R.id.remote_sync_btn, "field 'mSyncButton'", CircleButton.class);
    view2131296912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSyncButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_reset_btn, "field 'mResetButton' and method 'onClickResetButton'");
    target.mResetButton = Utils.castView(view, R.id.remote_reset_btn, "field 'mResetButton'", CircleButton.class);
    view2131296909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResetButton();
      }
    });
    // Colors are resolved against the source view's context and theme, so they follow the theme
    // that context uses.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.mTitleColor = Utils.getColor(res, theme, R.color.textColor1);
    target.mToolbarBackground = Utils.getColor(res, theme, R.color.mainBackground);
    target.mTitle = res.getString(R.string.remote_control_toolbar_title);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContainer = null;
    target.mMoveStick = null;
    target.mLeftHandStick = null;
    target.mRightHandStick = null;
    target.mHeadStick = null;
    target.mActionOneButton = null;
    target.mActionTwoButton = null;
    target.mActionThreeButton = null;
    target.mActionFourButton = null;
    target.mActionButton = null;
    target.mSwitchModeButton = null;
    target.mSyncButton = null;
    target.mResetButton = null;

    // Detaching the anonymous listeners drops their reference to the target, so the views no
    // longer keep the fragment alive.
    view2131296897.setOnClickListener(null);
    view2131296897 = null;
    view2131296912.setOnClickListener(null);
    view2131296912 = null;
    view2131296909.setOnClickListener(null);
    view2131296909 = null;

    // Clearing target is what makes a later unbind throw.
    this.target = null;
  }
}
