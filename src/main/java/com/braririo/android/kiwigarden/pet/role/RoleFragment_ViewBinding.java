/*
 * Copies the role fragment's list and progress bar out of its inflated layout into its fields, and
 * nulls them on unbind. One instance is meant for one inflation, unbound at most once.
 */
package com.braririo.android.kiwigarden.pet.role;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

/**
 * Binding for RoleFragment. It fills the view fields from the inflated layout and clears them on
 * unbind.
 */
public class RoleFragment_ViewBinding<T extends RoleFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RoleFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws with the field name in the message if the id is missing or the view type does not
    // match.
    target.mRoleRecycler = Utils.findRequiredViewAsType(source, R.id.role_recycler, "field 'mRoleRecycler'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so this throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mRoleRecycler = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
