/*
 * Connects the login layout's views to the fragment and wires its two buttons. The constructor
 * looks up each id with the required-view helpers, stores the web view, progress bar and retry
 * layout in the fragment's fields, and forwards clicks to the fragment's handlers. unbind reverses
 * every step and can run only once.
 */
package com.braririo.android.kiwigarden.oobe.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;
import com.braririo.lib.nuwaoauthjavaclient.view.NuwaOAuthWebView;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept so that unbind can detach the retry listener. The backward button is kept the same way.
   */
  private View viewRetryLoginBtn;

  private View viewBtnBackward;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.login_webview, "field 'mWebView'", NuwaOAuthWebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.login_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.retry_layout, "field 'mRetryLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.retry_login_btn, "method 'onClickRetryLoginButton'");
    viewRetryLoginBtn = view;
    // The debouncing listener drops rapid repeated taps, so a double tap does not reload the login
    // page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRetryLoginButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_backward, "method 'onClickBackwardButton'");
    viewBtnBackward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBackwardButton();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
    target.mRetryLayout = null;

    // Removing the listeners drops their references to the fragment from views that may outlive
    // it.
    viewRetryLoginBtn.setOnClickListener(null);
    viewRetryLoginBtn = null;
    viewBtnBackward.setOnClickListener(null);
    viewBtnBackward = null;
  }
}
