/*
 * Binds the failure fragment's title view and its two title strings. ButterKnife.bind builds this
 * object, which finds the view by id and loads both strings from the view's resources. unbind
 * later drops the view reference.
 */
package com.braririo.android.kiwigarden.videocall.fail;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class CallFailFragment_ViewBinding implements Unbinder {
  private CallFailFragment target;

  public CallFailFragment_ViewBinding(CallFailFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.fail_call_title, "field 'mTitle'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mCalleeOfflineString = res.getString(R.string.video_call_fail_title_callee_offline);
    target.mCallCanceledString = res.getString(R.string.video_call_fail_title_call_cancel);
  }

  @Override
  public void unbind() {
    CallFailFragment target = this.target;
    // A second unbind throws because target was cleared by the first; only the view reference is
    // released and the strings stay set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
