/*
 * Connects a GodInfoFragment to its inflated layout. The constructor looks up 25 views by id,
 * checks that each has the field's type and assigns it, then reads the disconnected color and the
 * title string from resources. ButterKnife.bind in GodInfoFragment.onCreateViewInit creates this
 * object. The Unbinder it returns is later used to drop the view references through unbind, so the
 * fragment does not keep a destroyed view hierarchy alive.
 */
package com.braririo.android.kiwigarden.god.info;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class GodInfoFragment_ViewBinding<T extends GodInfoFragment> implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Must run on the UI thread. Each lookup throws an exception naming the field if the id is
   * missing from source or the view has a different type, so the layout ids and the fragment's
   * fields must stay in step.
   */
  @UiThread
  public GodInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup fails.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.god_drawerlayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mDrawerRecyclerView = Utils.findRequiredViewAsType(source, R.id.god_drawer_recyclerview, "field 'mDrawerRecyclerView'", RecyclerView.class);
    target.mRealTime = Utils.findRequiredViewAsType(source, R.id.god_real_time, "field 'mRealTime'", TextView.class);
    target.mKiwiTime = Utils.findRequiredViewAsType(source, R.id.god_kiwi_time, "field 'mKiwiTime'", TextView.class);
    target.mAge = Utils.findRequiredViewAsType(source, R.id.god_age, "field 'mAge'", TextView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.god_gender, "field 'mGender'", TextView.class);
    target.mBirthday = Utils.findRequiredViewAsType(source, R.id.god_birthday, "field 'mBirthday'", TextView.class);
    target.mHead = Utils.findRequiredViewAsType(source, R.id.god_head, "field 'mHead'", TextView.class);
    target.mBelly = Utils.findRequiredViewAsType(source, R.id.god_belly, "field 'mBelly'", TextView.class);
    target.mLeftHand = Utils.findRequiredViewAsType(source, R.id.god_lefthand, "field 'mLeftHand'", TextView.class);
    target.mRightHand = Utils.findRequiredViewAsType(source, R.id.god_righthand, "field 'mRightHand'", TextView.class);
    target.mPir = Utils.findRequiredViewAsType(source, R.id.god_pir, "field 'mPir'", TextView.class);
    target.mBumper = Utils.findRequiredViewAsType(source, R.id.god_bumper, "field 'mBumper'", TextView.class);
    target.mHomeKey = Utils.findRequiredViewAsType(source, R.id.god_homekey, "field 'mHomeKey'", TextView.class);
    target.mScreen = Utils.findRequiredViewAsType(source, R.id.god_screen, "field 'mScreen'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.god_status, "field 'mStatus'", TextView.class);
    target.mPleasure = Utils.findRequiredViewAsType(source, R.id.god_pleasure, "field 'mPleasure'", TextView.class);
    target.mActive = Utils.findRequiredViewAsType(source, R.id.god_active, "field 'mActive'", TextView.class);
    target.mIntimate = Utils.findRequiredViewAsType(source, R.id.god_intimate, "field 'mIntimate'", TextView.class);
    target.mFaceDetection = Utils.findRequiredViewAsType(source, R.id.god_face_detection, "field 'mFaceDetection'", TextView.class);
    target.mFaceRecognition = Utils.findRequiredViewAsType(source, R.id.god_face_recognition, "field 'mFaceRecognition'", TextView.class);
    target.mEmotionRecognition = Utils.findRequiredViewAsType(source, R.id.god_emotion_recognition, "field 'mEmotionRecognition'", TextView.class);
    target.mVoiceInput = Utils.findRequiredViewAsType(source, R.id.god_voice_input, "field 'mVoiceInput'", TextView.class);
    target.mPraiseCounter = Utils.findRequiredViewAsType(source, R.id.god_praise_counter, "field 'mPraiseCounter'", TextView.class);
    target.mScoldCounter = Utils.findRequiredViewAsType(source, R.id.god_scold_counter, "field 'mScoldCounter'", TextView.class);

    // The color is resolved with the context's theme, so a color resource that depends on the
    // theme gives the themed value.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // Non-view values are assigned after all view lookups; they come from resources, not from
    // source.
    target.disconnectedColor = Utils.getColor(res, theme, R.color.disconnectedColor);
    target.mTitle = res.getString(R.string.god_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the view references are cleared; disconnectedColor and mTitle are plain values and stay
    // set.
    target.mDrawerLayout = null;
    target.mDrawerRecyclerView = null;
    target.mRealTime = null;
    target.mKiwiTime = null;
    target.mAge = null;
    target.mGender = null;
    target.mBirthday = null;
    target.mHead = null;
    target.mBelly = null;
    target.mLeftHand = null;
    target.mRightHand = null;
    target.mPir = null;
    target.mBumper = null;
    target.mHomeKey = null;
    target.mScreen = null;
    target.mStatus = null;
    target.mPleasure = null;
    target.mActive = null;
    target.mIntimate = null;
    target.mFaceDetection = null;
    target.mFaceRecognition = null;
    target.mEmotionRecognition = null;
    target.mVoiceInput = null;
    target.mPraiseCounter = null;
    target.mScoldCounter = null;

    // Clearing target makes any later unbind call hit the exception above.
    this.target = null;
  }
}
