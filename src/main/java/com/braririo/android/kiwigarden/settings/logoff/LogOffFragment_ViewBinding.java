/*
 * Binds LogOffFragment's WebView field and routes clicks on the back button to its OnClick method.
 * unbind clears the field, detaches the listener and empties target first, so a second call
 * throws.
 */
package com.braririo.android.kiwigarden.settings.logoff;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class LogOffFragment_ViewBinding implements Unbinder {
  private LogOffFragment target;

  /**
   * Held only so unbind can remove the back button's listener.
   */
  private View view2131361914;

  public LogOffFragment_ViewBinding(final LogOffFragment target, View source) {
    this.target = target;

    View view;
    target.mLogOffWebView = Utils.findRequiredViewAsType(source, R.id.log_off_webview, "field 'mLogOffWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_backward, "method 'OnClick'");
    view2131361914 = view;
    // Debouncing ignores a second tap in quick succession, so OnClick does not pop twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
  }

  @Override
  public void unbind() {
    LogOffFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogOffWebView = null;

    view2131361914.setOnClickListener(null);
    view2131361914 = null;
  }
}
