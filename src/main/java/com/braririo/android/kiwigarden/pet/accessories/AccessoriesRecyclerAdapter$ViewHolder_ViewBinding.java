/*
 * Binds the five views of one accessory grid cell onto an AccessoriesRecyclerAdapter.ViewHolder
 * through ButterKnife, and clears them again on unbind.
 */
package com.braririo.android.kiwigarden.pet.accessories;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class AccessoriesRecyclerAdapter$ViewHolder_ViewBinding<T extends AccessoriesRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AccessoriesRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type, and the
    // message names the field.
    target.llAccessoriesContent = Utils.findRequiredViewAsType(source, R.id.accessories_content, "field 'llAccessoriesContent'", LinearLayout.class);
    target.accessoriesImageView = Utils.findRequiredViewAsType(source, R.id.accessories_imageView, "field 'accessoriesImageView'", ImageView.class);
    target.accessoriesName = Utils.findRequiredViewAsType(source, R.id.accessories_name, "field 'accessoriesName'", TextView.class);
    target.accessoriesPart = Utils.findRequiredViewAsType(source, R.id.accessories_part, "field 'accessoriesPart'", TextView.class);
    target.accessoriesProgress = Utils.findRequiredViewAsType(source, R.id.accessories_progress, "field 'accessoriesProgress'", ProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llAccessoriesContent = null;
    target.accessoriesImageView = null;
    target.accessoriesName = null;
    target.accessoriesPart = null;
    target.accessoriesProgress = null;

    // Dropping target releases the holder and marks this binding as spent.
    this.target = null;
  }
}
