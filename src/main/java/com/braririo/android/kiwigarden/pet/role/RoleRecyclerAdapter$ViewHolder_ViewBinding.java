/*
 * Wires a role grid ViewHolder to its item views by id and clears those references on unbind. The
 * constructor finds the name text, the role image, the face image and the progress bar, and each
 * must exist with the expected type. Because target is cleared by the first unbind, a second call
 * throws.
 */
package com.braririo.android.kiwigarden.pet.role;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class RoleRecyclerAdapter$ViewHolder_ViewBinding<T extends RoleRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RoleRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the view is missing or has the wrong
    // type.
    target.mName = Utils.findRequiredViewAsType(source, R.id.role_name, "field 'mName'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.role_imageView, "field 'mImage'", ImageView.class);
    target.mFaceImage = Utils.findRequiredViewAsType(source, R.id.role_face_imageView, "field 'mFaceImage'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.role_progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mName = null;
    target.mImage = null;
    target.mFaceImage = null;
    target.mProgress = null;

    this.target = null;
  }
}
