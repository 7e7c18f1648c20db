/*
 * Connects a magic prop row's name, image, progress bar and description fields to views in the row
 * layout, and clears them again in unbind.
 */
package com.braririo.android.kiwigarden.pet.magicprop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class MagicPropRecyclerAdapter$ViewHolder_ViewBinding<T extends MagicPropRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MagicPropRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.mp_name, "field 'mName'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.mp_imageView, "field 'mImage'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.mp_progress, "field 'mProgress'", ProgressBar.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.mp_des, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first call, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mName = null;
    target.mImage = null;
    target.mProgress = null;
    target.mDescription = null;

    this.target = null;
  }
}
