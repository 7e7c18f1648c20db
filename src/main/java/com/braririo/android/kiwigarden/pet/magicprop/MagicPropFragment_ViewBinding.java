/*
 * Puts the magic-prop list view from the inflated layout into the fragment's only bound field, and
 * nulls it on unbind. Unbind is valid once per constructed binding.
 */
package com.braririo.android.kiwigarden.pet.magicprop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

/**
 * Binding for MagicPropFragment. It fills the view fields from the inflated layout and clears them on
 * unbind.
 */
public class MagicPropFragment_ViewBinding<T extends MagicPropFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MagicPropFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is absent or the view is not a
    // RecyclerView.
    target.mMagicPropRecycler = Utils.findRequiredViewAsType(source, R.id.magic_prop_recycler, "field 'mMagicPropRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind: the first call nulls target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mMagicPropRecycler = null;

    this.target = null;
  }
}
