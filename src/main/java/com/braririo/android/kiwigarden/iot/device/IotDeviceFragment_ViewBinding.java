/*
 * ButterKnife binding for the device fragment. The constructor fills its five annotated view
 * fields from the root view, and unbind sets them back to null.
 */
package com.braririo.android.kiwigarden.iot.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IotDeviceFragment_ViewBinding<T extends IotDeviceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public IotDeviceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view has another type,
    // so the bound layout must hold all five views with these types.
    target.mPropsRecycler = Utils.findRequiredViewAsType(source, R.id.props_recycler, "field 'mPropsRecycler'", RecyclerView.class);
    target.mDeviceView = Utils.findRequiredViewAsType(source, R.id.deviceView, "field 'mDeviceView'", ImageView.class);
    target.mDeviceProgressBar = Utils.findRequiredViewAsType(source, R.id.deviceProgress, "field 'mDeviceProgressBar'", ProgressBar.class);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'mDeviceName'", TextView.class);
    target.mDeviceDes = Utils.findRequiredViewAsType(source, R.id.deviceDes, "field 'mDeviceDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once; a second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPropsRecycler = null;
    target.mDeviceView = null;
    target.mDeviceProgressBar = null;
    target.mDeviceName = null;
    target.mDeviceDes = null;

    this.target = null;
  }
}
