/*
 * Connects the four views of an achievement row holder to its fields by resource id, and clears
 * them again on unbind. The constructor looks up each view under source and fails if one is
 * missing or of the wrong type. unbind nulls the same fields and can succeed only once for each
 * binding.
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

public class AchievementRecyclerAdapter$ViewHolder_ViewBinding<T extends AchievementRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AchievementRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.achievement_name, "field 'mName'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.achievement_imageView, "field 'mImage'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.achievement_progress, "field 'mProgress'", ProgressBar.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.achievement_date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mName = null;
    target.mImage = null;
    target.mProgress = null;
    target.mDate = null;

    this.target = null;
  }
}
