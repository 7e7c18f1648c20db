/*
 * Binds the two spinners of a temperature scene-event row. The constructor looks each one up in
 * the source by id and type. unbind() nulls both fields and the target, and a second unbind()
 * throws IllegalStateException.
 */
package com.braririo.android.kiwigarden.iot.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IotSceneEventRecyclerAdapter$TemperatureViewHolder_ViewBinding<T extends IotSceneEventRecyclerAdapter.TemperatureViewHolder> implements Unbinder {
  /**
   * Null after unbind(), and that null is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public IotSceneEventRecyclerAdapter$TemperatureViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name lets a failed lookup report which binding broke.
    target.mSceneEventTemperatureTemperatureSpinner = Utils.findRequiredViewAsType(source, R.id.scene_event_temperature_temperature_spinner, "field 'mSceneEventTemperatureTemperatureSpinner'", Spinner.class);
    target.mSceneEventTemperatureRangeSpinner = Utils.findRequiredViewAsType(source, R.id.scene_event_temperature_range_spinner, "field 'mSceneEventTemperatureRangeSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSceneEventTemperatureTemperatureSpinner = null;
    target.mSceneEventTemperatureRangeSpinner = null;

    this.target = null;
  }
}
