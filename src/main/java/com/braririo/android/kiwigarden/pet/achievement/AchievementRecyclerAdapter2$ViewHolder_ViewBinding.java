/*
 * Connects the three views of an achievement grid cell holder (name, image, progress bar) to its
 * fields by resource id, failing on a missing or mistyped view, and nulls them again on unbind.
 * unbind may run only once, since it clears target and throws if target is already null.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class AchievementRecyclerAdapter2$ViewHolder_ViewBinding<T extends AchievementRecyclerAdapter2.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AchievementRecyclerAdapter2$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.achievement_name, "field 'mName'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.achievement_imageView, "field 'mImage'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.achievement_progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mName = null;
    target.mImage = null;
    target.mProgress = null;

    this.target = null;
  }
}
