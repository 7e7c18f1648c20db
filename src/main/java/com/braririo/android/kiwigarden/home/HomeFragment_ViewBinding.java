/*
 * Binds HomeFragment's view fields to the views of an inflated layout and loads four drawables for
 * it, then clears those fields on request. The constructor looks each id up under source and
 * writes the result straight into the fragment's fields, which therefore must be non-private and
 * in this package. unbind is the Butter Knife Unbinder hook and can run only once per binding.
 */
package com.braririo.android.kiwigarden.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.braririo.android.kiwigarden.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here marks a binding that was already
   * cleared.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing under source or the view has another type; the
    // quoted field name is used only in that error message.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_function, "field 'mRecycler'", RecyclerView.class);
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", CoordinatorLayout.class);
    // Only this field is found as a plain View, with no type cast.
    target.mBackgroundOverlay = Utils.findRequiredView(source, R.id.background_overlay, "field 'mBackgroundOverlay'");
    target.mTopBarContainer = Utils.findRequiredViewAsType(source, R.id.home2_top_bar_container, "field 'mTopBarContainer'", RelativeLayout.class);
    target.mMailboxBadge = Utils.findRequiredViewAsType(source, R.id.home2_mailbox_badge, "field 'mMailboxBadge'", ImageView.class);
    target.mMailbox = Utils.findRequiredViewAsType(source, R.id.home2_mailbox, "field 'mMailbox'", ImageView.class);
    target.mEnergyBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_energy, "field 'mEnergyBar'", ProgressBar.class);
    target.mNoConnectionHint = Utils.findRequiredViewAsType(source, R.id.tv_no_connection_hint, "field 'mNoConnectionHint'", TextView.class);
    target.mReconnectHint = Utils.findRequiredViewAsType(source, R.id.reconnect_hint, "field 'mReconnectHint'", LinearLayout.class);
    target.mReconnectingIndicator = Utils.findRequiredViewAsType(source, R.id.reconnecting_indicator, "field 'mReconnectingIndicator'", ImageView.class);
    target.mEnergyText = Utils.findRequiredViewAsType(source, R.id.tv_energy, "field 'mEnergyText'", TextView.class);
    target.mLavRobotHeadContainer = Utils.findRequiredViewAsType(source, R.id.lav_robot_head_container, "field 'mLavRobotHeadContainer'", RelativeLayout.class);
    target.mLavRobotHead = Utils.findRequiredViewAsType(source, R.id.lav_robot_head, "field 'mLavRobotHead'", LottieAnimationView.class);
    target.mLavRobotHeadSpeech = Utils.findRequiredViewAsType(source, R.id.lav_robot_head_speech, "field 'mLavRobotHeadSpeech'", TextView.class);
    target.mLavRobotSpeech = Utils.findRequiredViewAsType(source, R.id.lav_robot_speech, "field 'mLavRobotSpeech'", TextView.class);
    target.mLavRobot = Utils.findRequiredViewAsType(source, R.id.lav_robot, "field 'mLavRobot'", LottieAnimationView.class);
    target.mRvNotification = Utils.findRequiredViewAsType(source, R.id.rv_notification, "field 'mRvNotification'", RecyclerView.class);
    target.mEmptyNotificationText = Utils.findRequiredViewAsType(source, R.id.home2_mailbox_no_msg_title, "field 'mEmptyNotificationText'", TextView.class);

    // Drawables come from the source view's context, so they are set only once a view exists to
    // bind.
    Context context = source.getContext();
    target.mBadgeDrawable = ContextCompat.getDrawable(context, R.drawable.bg_mailbox_badge);
    target.mNormalEnergyBarDrawable = ContextCompat.getDrawable(context, R.drawable.normal_energy_bar);
    target.mLowEnergyBarDrawable = ContextCompat.getDrawable(context, R.drawable.low_energy_bar);
    target.mSuperLowEnergyBarDrawable = ContextCompat.getDrawable(context, R.drawable.super_low_energy_bar);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding counts as cleared even while the nulling
    // below runs.
    this.target = null;

    // Only the view fields are nulled; the four drawable fields keep their values after unbinding.
    target.mRecycler = null;
    target.mLayoutRoot = null;
    target.mBackgroundOverlay = null;
    target.mTopBarContainer = null;
    target.mMailboxBadge = null;
    target.mMailbox = null;
    target.mEnergyBar = null;
    target.mNoConnectionHint = null;
    target.mReconnectHint = null;
    target.mReconnectingIndicator = null;
    target.mEnergyText = null;
    target.mLavRobotHeadContainer = null;
    target.mLavRobotHead = null;
    target.mLavRobotHeadSpeech = null;
    target.mLavRobotSpeech = null;
    target.mLavRobot = null;
    target.mRvNotification = null;
    target.mEmptyNotificationText = null;
  }
}
