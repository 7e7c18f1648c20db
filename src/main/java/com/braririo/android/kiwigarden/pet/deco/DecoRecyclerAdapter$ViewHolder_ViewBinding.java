/*
 * Binds the four views of a decoration row onto a ViewHolder's fields and clears them again. The
 * constructor looks up each view by id in the row and fails if one is missing or has the wrong
 * type. unbind nulls the fields and may run once; a second call throws.
 */
package com.braririo.android.kiwigarden.pet.deco;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class DecoRecyclerAdapter$ViewHolder_ViewBinding<T extends DecoRecyclerAdapter.ViewHolder>
    implements Unbinder {
  protected T target;

  @UiThread
  public DecoRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.deco_name, "field 'mName'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.deco_imageView, "field 'mImage'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.deco_progress, "field 'mProgress'", ProgressBar.class);
    target.mExpire = Utils.findRequiredViewAsType(source, R.id.deco_expire, "field 'mExpire'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mName = null;
    target.mImage = null;
    target.mProgress = null;
    target.mExpire = null;

    // Clearing target marks this binding as used up, which the check at the start of unbind relies
    // on.
    this.target = null;
  }
}
