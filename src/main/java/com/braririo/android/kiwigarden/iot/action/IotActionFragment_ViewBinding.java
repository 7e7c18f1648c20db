/*
 * Butter Knife binding that fills the fragment's mActionsRecycler from the inflated view in its
 * constructor and clears it in unbind. Unbind may run only once, since a second call finds target
 * null and throws.
 */
package com.braririo.android.kiwigarden.iot.action;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IotActionFragment_ViewBinding<T extends IotActionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public IotActionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no actions_recycler or it is not a RecyclerView; the quoted text
    // names the field in that error.
    target.mActionsRecycler = Utils.findRequiredViewAsType(source, R.id.actions_recycler, "field 'mActionsRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActionsRecycler = null;

    this.target = null;
  }
}
