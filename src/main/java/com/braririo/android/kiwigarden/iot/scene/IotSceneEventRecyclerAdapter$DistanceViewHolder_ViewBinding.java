/*
 * Binds the three spinners of a distance scene-event row. The constructor looks up each spinner in
 * the source by id and stores it into the holder. unbind() nulls the fields and the target, so
 * calling it twice throws IllegalStateException.
 */
package com.braririo.android.kiwigarden.iot.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IotSceneEventRecyclerAdapter$DistanceViewHolder_ViewBinding<T extends IotSceneEventRecyclerAdapter.DistanceViewHolder> implements Unbinder {
  /**
   * Set to null by unbind(), and that null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public IotSceneEventRecyclerAdapter$DistanceViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name lets a failed lookup report which binding broke when the id is missing
    // or is not a Spinner.
    target.mSceneEventDistancePeopleSpinner = Utils.findRequiredViewAsType(source, R.id.scene_event_distance_people_spinner, "field 'mSceneEventDistancePeopleSpinner'", Spinner.class);
    target.mSceneEventDistanceDistanceSpinner = Utils.findRequiredViewAsType(source, R.id.scene_event_distance_distance_spinner, "field 'mSceneEventDistanceDistanceSpinner'", Spinner.class);
    target.mSceneEventDistanceRangeSpinner = Utils.findRequiredViewAsType(source, R.id.scene_event_distance_range_spinner, "field 'mSceneEventDistanceRangeSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSceneEventDistancePeopleSpinner = null;
    target.mSceneEventDistanceDistanceSpinner = null;
    target.mSceneEventDistanceRangeSpinner = null;

    this.target = null;
  }
}
