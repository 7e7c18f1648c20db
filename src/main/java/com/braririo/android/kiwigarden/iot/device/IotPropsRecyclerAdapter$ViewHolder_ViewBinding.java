/*
 * Binds the four row views of an IotPropsRecyclerAdapter.ViewHolder. The constructor looks up each
 * view in the source by id and type and stores it into the holder's fields. unbind() nulls those
 * fields and the target, so a second unbind() throws IllegalStateException.
 */
package com.braririo.android.kiwigarden.iot.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IotPropsRecyclerAdapter$ViewHolder_ViewBinding<T extends IotPropsRecyclerAdapter.ViewHolder> implements Unbinder {
  /**
   * Becomes null after unbind(), and that null is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public IotPropsRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name lets a failed lookup report which binding broke when the id is absent
    // or the view has another type.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.itemRootLayout, "field 'mRootLayout'", RelativeLayout.class);
    target.mActionName = Utils.findRequiredViewAsType(source, R.id.actionName, "field 'mActionName'", TextView.class);
    target.mActionDes = Utils.findRequiredViewAsType(source, R.id.actionDes, "field 'mActionDes'", TextView.class);
    target.mActionSend = Utils.findRequiredViewAsType(source, R.id.actionSend, "field 'mActionSend'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootLayout = null;
    target.mActionName = null;
    target.mActionDes = null;
    target.mActionSend = null;

    this.target = null;
  }
}
