/*
 * Binds the root layout and the hour and minute text views of an idle scene-event row. The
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

public class IotSceneEventRecyclerAdapter$IdleViewHolder_ViewBinding<T extends IotSceneEventRecyclerAdapter.IdleViewHolder> implements Unbinder {
  /**
   * Null after unbind(), and that null is the marker for bindings already cleared.
   */
  protected T target;

  @UiThread
  public IotSceneEventRecyclerAdapter$IdleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name lets a failed lookup say which binding broke when the id or the type
    // does not match.
    target.mIdleRootLayout = Utils.findRequiredViewAsType(source, R.id.scene_event_idle_layout, "field 'mIdleRootLayout'", LinearLayout.class);
    target.mSceneEventIdleHourTextView = Utils.findRequiredViewAsType(source, R.id.scene_event_idle_hour_textView, "field 'mSceneEventIdleHourTextView'", TextView.class);
    target.mSceneEventIdleMinuteTextView = Utils.findRequiredViewAsType(source, R.id.scene_event_idle_minute_textView, "field 'mSceneEventIdleMinuteTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIdleRootLayout = null;
    target.mSceneEventIdleHourTextView = null;
    target.mSceneEventIdleMinuteTextView = null;

    this.target = null;
  }
}
