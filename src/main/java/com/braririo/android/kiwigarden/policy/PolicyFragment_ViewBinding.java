/*
 * Connects PolicyFragment to its layout: the constructor finds the WebView and the back button
 * inside the given root view and wires the button to the fragment's OnClick. unbind clears these
 * references so the fragment keeps no views afterwards.
 */
package com.braririo.android.kiwigarden.policy;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class PolicyFragment_ViewBinding implements Unbinder {
  private PolicyFragment target;

  private View backwardView;

  public PolicyFragment_ViewBinding(final PolicyFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, if the id is absent from the layout.
    target.mPolicyWebView = Utils.findRequiredViewAsType(source, R.id.policy_webview, "field 'mPolicyWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_backward, "method 'OnClick'");
    backwardView = view;
    // The debouncing listener drops rapid repeat taps before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
  }

  @Override
  public void unbind() {
    PolicyFragment target = this.target;
    // A second unbind call throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPolicyWebView = null;

    backwardView.setOnClickListener(null);
    backwardView = null;
  }
}
