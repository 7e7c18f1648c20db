/*
 * Connects one drawer row's holder to its three views. The constructor finds each view by resource
 * id inside the row view, casts it to its widget type and stores it in the holder. unbind nulls
 * the same fields and then drops the holder reference.
 */
package com.braririo.android.kiwigarden.storybox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class StoryBoxDrawerRecyclerAdapter$ItemViewHolder_ViewBinding<T extends StoryBoxDrawerRecyclerAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StoryBoxDrawerRecyclerAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.storybox_function_drawer_name, "field 'mLayout'", RelativeLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.story_name, "field 'mName'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.story_info, "field 'mInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The holder reference is the only marker of a live binding, so a second unbind throws here
    // instead of clearing an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayout = null;
    target.mName = null;
    target.mInfo = null;

    this.target = null;
  }
}
