/*
 * Connects IntroRoleFragment's view fields to views in an inflated layout. The constructor looks
 * up each view by id and casts it to the field's type. unbind sets those fields and the held
 * target back to null so the views can be released.
 */
package com.braririo.android.kiwigarden.pet.introrole;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IntroRoleFragment_ViewBinding<T extends IntroRoleFragment> implements Unbinder {
  protected T target;

  @UiThread
  public IntroRoleFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mItemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'mItemView'", ImageView.class);
    target.mItemProgressBar = Utils.findRequiredViewAsType(source, R.id.itemProgress, "field 'mItemProgressBar'", ProgressBar.class);
    target.mRoleNickName = Utils.findRequiredViewAsType(source, R.id.roleNickName, "field 'mRoleNickName'", TextView.class);
    target.mRolePersonality = Utils.findRequiredViewAsType(source, R.id.rolePersonality, "field 'mRolePersonality'", TextView.class);
    target.mRoleStory = Utils.findRequiredViewAsType(source, R.id.roleStory, "field 'mRoleStory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mItemView = null;
    target.mItemProgressBar = null;
    target.mRoleNickName = null;
    target.mRolePersonality = null;
    target.mRoleStory = null;

    this.target = null;
  }
}
