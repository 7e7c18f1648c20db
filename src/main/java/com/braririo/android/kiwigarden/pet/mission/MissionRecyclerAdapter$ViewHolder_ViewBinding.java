/*
 * Looks up the three child views of a mission row, stores them in the holder's fields, and clears
 * them again on unbind. Each lookup is required: a missing or wrongly typed view makes the
 * constructor fail, with the quoted field name in the error.
 */
package com.braririo.android.kiwigarden.pet.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class MissionRecyclerAdapter$ViewHolder_ViewBinding<T extends MissionRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MissionRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.mission_name, "field 'mName'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.mission_imageView, "field 'mImage'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.mission_progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mName = null;
    target.mImage = null;
    target.mProgress = null;

    this.target = null;
  }
}
