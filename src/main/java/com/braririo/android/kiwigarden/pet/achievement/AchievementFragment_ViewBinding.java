/*
 * Copies the progress bar and the achievement list out of an inflated fragment layout into the
 * fragment's fields, and sets them back to null on unbind. The constructor runs once per inflated
 * view. After that, unbind may run once.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

/**
 * Binding for AchievementFragment. It fills the view fields from the inflated layout and clears them on
 * unbind.
 */
public class AchievementFragment_ViewBinding<T extends AchievementFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AchievementFragment_ViewBinding(T target, View source) {
    this.target = target;

    // If the id is missing or the view has another type, the lookup throws, and the message
    // carries the quoted field name.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mAchievementRecycler = Utils.findRequiredViewAsType(source, R.id.achievement_recycler, "field 'mAchievementRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind cleared target, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mProgressBar = null;
    target.mAchievementRecycler = null;

    this.target = null;
  }
}
