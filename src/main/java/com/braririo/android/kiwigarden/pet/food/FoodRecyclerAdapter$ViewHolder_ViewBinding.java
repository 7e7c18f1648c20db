/*
 * Fills a FoodRecyclerAdapter.ViewHolder's image, spinner and name fields from one item layout,
 * and clears them on unbind. The ViewHolder constructor calls ButterKnife.bind, so this runs once
 * for each holder created.
 */
package com.braririo.android.kiwigarden.pet.food;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class FoodRecyclerAdapter$ViewHolder_ViewBinding<T extends FoodRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FoodRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout change
    // fails when the holder is created rather than when it is bound.
    target.foodImageView = Utils.findRequiredViewAsType(source, R.id.food_imageView, "field 'foodImageView'", ImageView.class);
    target.foodProgress = Utils.findRequiredViewAsType(source, R.id.food_progress, "field 'foodProgress'", ProgressBar.class);
    target.foodName = Utils.findRequiredViewAsType(source, R.id.food_name, "field 'foodName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.foodImageView = null;
    target.foodProgress = null;
    target.foodName = null;

    this.target = null;
  }
}
