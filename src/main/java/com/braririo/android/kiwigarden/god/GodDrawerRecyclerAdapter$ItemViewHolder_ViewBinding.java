/*
 * Fills an ItemViewHolder's mLayout and mName from the item view by id; unbind clears both fields
 * and drops the holder reference.
 */
package com.braririo.android.kiwigarden.god;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class GodDrawerRecyclerAdapter$ItemViewHolder_ViewBinding<T extends GodDrawerRecyclerAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GodDrawerRecyclerAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or if the view has another
    // type.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.god_function_drawer_name, "field 'mLayout'", RelativeLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.god_name, "field 'mName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayout = null;
    target.mName = null;

    this.target = null;
  }
}
