/*
 * Binds the root layout and the hour and minute text views of a time scene-event row. The
 * constructor looks each one up in the source by id and type. unbind() nulls them and the target,
 * so a second call throws IllegalStateException.
 */
package com.braririo.android.kiwigarden.iot.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IotSceneEventRecyclerAdapter$TimeViewHolder_ViewBinding<T extends IotSceneEventRecyclerAdapter.TimeViewHolder> implements Unbinder {
  /**
   * Null after unbind(), and that null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public IotSceneEventRecyclerAdapter$TimeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name lets a failed lookup say which binding broke when the id or the type
    // does not match.
    target.mTimeRootLayout = Utils.findRequiredViewAsType(source, R.id.scene_event_time_layout, "field 'mTimeRootLayout'", LinearLayout.class);
    target.mSceneEventTimeHourTextView = Utils.findRequiredViewAsType(source, R.id.scene_event_time_hour_textView, "field 'mSceneEventTimeHourTextView'", TextView.class);
    target.mSceneEventTimeMinuteTextView = Utils.findRequiredViewAsType(source, R.id.scene_event_time_minute_textView, "field 'mSceneEventTimeMinuteTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTimeRootLayout = null;
    target.mSceneEventTimeHourTextView = null;
    target.mSceneEventTimeMinuteTextView = null;

    this.target = null;
  }
}
