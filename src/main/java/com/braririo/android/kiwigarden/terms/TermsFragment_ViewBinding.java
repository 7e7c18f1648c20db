/*
 * Connects TermsFragment to its layout: the constructor finds the WebView and the back button in
 * the given root view and wires the button to the fragment's OnClick. unbind releases these
 * references so the fragment keeps no views afterwards.
 */
package com.braririo.android.kiwigarden.terms;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class TermsFragment_ViewBinding implements Unbinder {
  private TermsFragment target;

  private View backwardView;

  public TermsFragment_ViewBinding(final TermsFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, if the id is absent from the layout.
    target.mTermsWebView = Utils.findRequiredViewAsType(source, R.id.terms_webview, "field 'mTermsWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_backward, "method 'OnClick'");
    backwardView = view;
    // The debouncing listener ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
  }

  @Override
  public void unbind() {
    TermsFragment target = this.target;
    // A second unbind call throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTermsWebView = null;

    backwardView.setOnClickListener(null);
    backwardView = null;
  }
}
