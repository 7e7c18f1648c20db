/*
 * Connects IotSceneFragment's view fields and its add-event click to an inflated layout, and
 * undoes this in unbind. The constructor looks up each view by id, writes it into the fragment's
 * package-visible fields, and routes button clicks to onAddEventClick. unbind nulls those fields,
 * removes the click listener and drops the target, so a second call throws IllegalStateException.
 */
package com.braririo.android.kiwigarden.iot.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IotSceneFragment_ViewBinding<T extends IotSceneFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the add-event button so unbind can detach its listener.
   */
  private View view2131296327;

  @UiThread
  public IotSceneFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the member in that error.
    target.mSceneName = Utils.findRequiredViewAsType(source, R.id.sceneName, "field 'mSceneName'", TextView.class);
    target.mSceneProgressBar = Utils.findRequiredViewAsType(source, R.id.sceneProgressbar, "field 'mSceneProgressBar'", ProgressBar.class);
    target.mSceneView = Utils.findRequiredViewAsType(source, R.id.sceneView, "field 'mSceneView'", ImageView.class);
    target.mEventRecycler = Utils.findRequiredViewAsType(source, R.id.event_recycler, "field 'mEventRecycler'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.add_event_button, "method 'onAddEventClick'");
    view2131296327 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so the
    // dialog is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddEventClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSceneName = null;
    target.mSceneProgressBar = null;
    target.mSceneView = null;
    target.mEventRecycler = null;

    view2131296327.setOnClickListener(null);
    view2131296327 = null;

    this.target = null;
  }
}
