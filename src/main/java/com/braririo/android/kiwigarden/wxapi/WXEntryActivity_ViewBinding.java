/*
 * Binds the activity's two annotated view fields to views found under a given root, and clears
 * them again on unbind. The constructor looks each view up by id and type. unbind sets both fields
 * and the target to null, and a second call to unbind throws because the target is already gone.
 */
package com.braririo.android.kiwigarden.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class WXEntryActivity_ViewBinding<T extends WXEntryActivity> implements Unbinder {
  @UiThread
  public WXEntryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.login_wechat_progressbar, "field 'mProgressbar'", ProgressBar.class);
    target.loginWechatState = Utils.findRequiredViewAsType(source, R.id.login_wechat_state, "field 'loginWechatState'", RelativeLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressbar = null;
    target.loginWechatState = null;

    this.target = null;
  }

  protected T target;
}
