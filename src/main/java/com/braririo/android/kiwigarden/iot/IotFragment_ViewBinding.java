/*
 * Connects an IotFragment to its layout: it looks up seven views by ID inside the given root and
 * stores each in a fragment field. It also routes clicks on the add-device layout to
 * onClickAddDeviceButton and loads a themed color into the fragment. The constructor does all the
 * binding at once. unbind reverses it by clearing the fields, detaching the click listener and
 * dropping the target, and it can run only once.
 */
package com.braririo.android.kiwigarden.iot;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IotFragment_ViewBinding<T extends IotFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener, because the fragment's own reference to this
   * view is cleared first.
   */
  private View addDeviceLayoutView;

  @UiThread
  public IotFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView/castView pair throws if the ID is absent under source or the view is
    // not the expected class; the quoted text names the field in that error.
    view = Utils.findRequiredView(source, R.id.iot_device_recycler, "field 'mIotDeviceRecycler'");
    target.mIotDeviceRecycler = Utils.castView(view, R.id.iot_device_recycler, "field 'mIotDeviceRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iot_device_progress, "field 'mIotDeviceProgressBar'");
    target.mIotDeviceProgressBar = Utils.castView(view, R.id.iot_device_progress, "field 'mIotDeviceProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iot_device_layout, "field 'mDeviceLayout'");
    target.mDeviceLayout = Utils.castView(view, R.id.iot_device_layout, "field 'mDeviceLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iot_scene_recycler, "field 'mIotSceneRecycler'");
    target.mIotSceneRecycler = Utils.castView(view, R.id.iot_scene_recycler, "field 'mIotSceneRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iot_scene_progress, "field 'mIotSceneProgressBar'");
    target.mIotSceneProgressBar = Utils.castView(view, R.id.iot_scene_progress, "field 'mIotSceneProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iot_scene_layout, "field 'mSceneLayout'");
    target.mSceneLayout = Utils.castView(view, R.id.iot_scene_layout, "field 'mSceneLayout'", RelativeLayout.class);
    // The error text names both the field and the click method because this one view serves both.
    view = Utils.findRequiredView(source, R.id.add_iot_device_layout, "field 'mAddDeviceLayout' and method 'onClickAddDeviceButton'");
    target.mAddDeviceLayout = Utils.castView(view, R.id.add_iot_device_layout, "field 'mAddDeviceLayout'", LinearLayout.class);
    addDeviceLayoutView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap reaches
    // onClickAddDeviceButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddDeviceButton();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // The color is resolved against the context's theme. It is a plain int, so unbind leaves it in
    // place.
    target.disconnectedColor = Utils.getColor(res, theme, R.color.disconnectedColor);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIotDeviceRecycler = null;
    target.mIotDeviceProgressBar = null;
    target.mDeviceLayout = null;
    target.mIotSceneRecycler = null;
    target.mIotSceneProgressBar = null;
    target.mSceneLayout = null;
    target.mAddDeviceLayout = null;

    // Detaching the listener drops the anonymous class's hold on target, so the fragment is no
    // longer reachable through this view.
    addDeviceLayoutView.setOnClickListener(null);
    addDeviceLayoutView = null;

    this.target = null;
  }
}
