/*
 * ButterKnife binding for the action list's row holder. The constructor fills the holder's four
 * view fields from the row view, and unbind clears them again.
 */
package com.braririo.android.kiwigarden.iot.action;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IotActionsRecyclerAdapter$ViewHolder_ViewBinding<T extends IotActionsRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public IotActionsRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout or has a different view type, so
    // the layout and the field types must stay in step.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.itemRootLayout, "field 'mRootLayout'", RelativeLayout.class);
    target.mActionName = Utils.findRequiredViewAsType(source, R.id.actionName, "field 'mActionName'", TextView.class);
    target.mActionText = Utils.findRequiredViewAsType(source, R.id.actionText, "field 'mActionText'", TextView.class);
    target.mActionSend = Utils.findRequiredViewAsType(source, R.id.actionSend, "field 'mActionSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootLayout = null;
    target.mActionName = null;
    target.mActionText = null;
    target.mActionSend = null;

    this.target = null;
  }
}
