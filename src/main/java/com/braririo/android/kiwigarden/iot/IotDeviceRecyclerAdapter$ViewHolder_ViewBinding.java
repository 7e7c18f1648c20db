/*
 * Connects an IotDeviceRecyclerAdapter.ViewHolder to its item layout. The constructor writes three
 * views, looked up by id, into the holder's fields, and unbind clears those fields again, so the
 * fields must not be private.
 */
package com.braririo.android.kiwigarden.iot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IotDeviceRecyclerAdapter$ViewHolder_ViewBinding<T extends IotDeviceRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public IotDeviceRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type; the quoted field name appears in that error.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.itemRootLayout, "field 'mRootLayout'", RelativeLayout.class);
    target.mIotDeviceImageBtn = Utils.findRequiredViewAsType(source, R.id.iot_device_imageBtn, "field 'mIotDeviceImageBtn'", ImageButton.class);
    target.mIotName = Utils.findRequiredViewAsType(source, R.id.iot_device_name, "field 'mIotName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootLayout = null;
    target.mIotDeviceImageBtn = null;
    target.mIotName = null;

    this.target = null;
  }
}
