/*
 * Fills FoodFragment's package-private view fields from the inflated layout and clears them again;
 * each instance can unbind only once.
 */
package com.braririo.android.kiwigarden.pet.food;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class FoodFragment_ViewBinding<T extends FoodFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FoodFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view has another type; the quoted field name goes
    // into that error message.
    target.mFoodRecycler = Utils.findRequiredViewAsType(source, R.id.food_recycler, "field 'mFoodRecycler'", RecyclerView.class);
    target.foodProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'foodProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first one set target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mFoodRecycler = null;
    target.foodProgressBar = null;

    this.target = null;
  }
}
