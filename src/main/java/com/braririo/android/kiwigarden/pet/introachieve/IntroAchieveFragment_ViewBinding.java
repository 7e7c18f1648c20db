/*
 * Binds the five widget fields of an IntroAchieveFragment to views found by id under a root view,
 * and clears them again on unbind.
 */
package com.braririo.android.kiwigarden.pet.introachieve;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IntroAchieveFragment_ViewBinding<T extends IntroAchieveFragment> implements Unbinder {
  protected T target;

  @UiThread
  public IntroAchieveFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the expected
    // class, so a layout change fails here rather than later at first use.
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'mItemView'", ImageView.class);
    target.mItemProgressBar = Utils.findRequiredViewAsType(source, R.id.itemProgress, "field 'mItemProgressBar'", ProgressBar.class);
    target.mItemDes = Utils.findRequiredViewAsType(source, R.id.itemDes, "field 'mItemDes'", TextView.class);
    target.mItemCondition = Utils.findRequiredViewAsType(source, R.id.itemCondition, "field 'mItemCondition'", TextView.class);
    target.mItemType = Utils.findRequiredViewAsType(source, R.id.itemType, "field 'mItemType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mItemView = null;
    target.mItemProgressBar = null;
    target.mItemDes = null;
    target.mItemCondition = null;
    target.mItemType = null;

    // Clearing target marks this binding as used up, which the check above relies on.
    this.target = null;
  }
}
