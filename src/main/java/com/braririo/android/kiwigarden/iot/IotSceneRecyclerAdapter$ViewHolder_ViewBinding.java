/*
 * Stores a scene row's root layout, image and name views in a ViewHolder's fields by looking them
 * up by ID. unbind clears those fields and releases the holder, and a second call throws.
 */
package com.braririo.android.kiwigarden.iot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class IotSceneRecyclerAdapter$ViewHolder_ViewBinding<T extends IotSceneRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public IotSceneRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the ID is missing or the view has another class; the quoted text names
    // the field in that error.
    view = Utils.findRequiredView(source, R.id.itemRootLayout, "field 'mRootLayout'");
    target.mRootLayout = Utils.castView(view, R.id.itemRootLayout, "field 'mRootLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iot_scene_imageView, "field 'mIotSceneImage'");
    target.mIotSceneImage = Utils.castView(view, R.id.iot_scene_imageView, "field 'mIotSceneImage'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.iot_scene_name, "field 'mIotSceneName'");
    target.mIotSceneName = Utils.castView(view, R.id.iot_scene_name, "field 'mIotSceneName'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootLayout = null;
    target.mIotSceneImage = null;
    target.mIotSceneName = null;

    this.target = null;
  }
}
