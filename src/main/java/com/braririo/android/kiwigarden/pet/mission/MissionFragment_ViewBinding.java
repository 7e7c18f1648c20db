/*
 * Binds the mission fragment's list and progress bar from its inflated layout, and clears them on
 * unbind. The list here uses the support-library RecyclerView type, so the layout's view must be
 * of that class.
 */
package com.braririo.android.kiwigarden.pet.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

/**
 * Binding for MissionFragment. It fills the view fields from the inflated layout and clears them on
 * unbind.
 */
public class MissionFragment_ViewBinding<T extends MissionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MissionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The class check is against the support RecyclerView imported above. A view of any other
    // class fails the lookup.
    target.mMissionRecycler = Utils.findRequiredViewAsType(source, R.id.mission_recycler, "field 'mMissionRecycler'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mMissionRecycler = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
