/*
 * Wires a LoginComplexFragment to its layout. The constructor looks up each required view id,
 * casts it to the field's type, and assigns it to the fragment. For clickable views it stores the
 * view and attaches a debouncing listener that forwards to the matching fragment method. unbind
 * reverses both steps, and it may run only once per binding.
 */
package com.braririo.android.kiwigarden.oobe.loginComplex;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class LoginComplexFragment_ViewBinding implements Unbinder {
  /**
   * Also serves as the once-only guard: unbind nulls it, and a second call finds it null.
   */
  private LoginComplexFragment target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View view2131362185;

  private View view2131361958;

  private View view2131361959;

  private View view2131361896;

  private View view2131362188;

  private View view2131362186;

  public LoginComplexFragment_ViewBinding(final LoginComplexFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message built from the description string if the id is not in
    // the layout. castView likewise fails when the view is not of the field's type.
    view = Utils.findRequiredView(source, R.id.intro4_nuwa_login_btn, "field 'mNuwaLoginButton' and method 'onClickLoginButton'");
    target.mNuwaLoginButton = Utils.castView(view, R.id.intro4_nuwa_login_btn, "field 'mNuwaLoginButton'", RelativeLayout.class);
    view2131362185 = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable is posted back to the
    // main thread, so a quick double tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginButton(p0);
      }
    });
    // Views with no click handler are found and cast in one call and are not stored on the
    // binding.
    target.mComplexLoginButtonText = Utils.findRequiredViewAsType(source, R.id.intro4_complex_login_btn_text, "field 'mComplexLoginButtonText'", TextView.class);
    target.mAgreeCheckBox = Utils.findRequiredViewAsType(source, R.id.intro4_agree, "field 'mAgreeCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.intro4_terms, "field 'mTermsText' and method 'onClickTermsTextView'");
    target.mTermsText = Utils.castView(view, R.id.intro4_terms, "field 'mTermsText'", TextView.class);
    view2131362188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermsTextView(p0);
      }
    });
    target.mLoginProgressBar = Utils.findRequiredViewAsType(source, R.id.login_progressbar, "field 'mLoginProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'mBack_btn' and method 'onClickBackButton'");
    target.mBack_btn = Utils.castView(view, R.id.back_btn, "field 'mBack_btn'", ImageView.class);
    view2131361896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackButton(p0);
      }
    });
    target.mTitleTxtView = Utils.findRequiredViewAsType(source, R.id.intro4_title, "field 'mTitleTxtView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.complex_google_login_btn, "field 'mComplexGoogleLoginButton' and method 'onClickGoogleLoginButton'");
    target.mComplexGoogleLoginButton = Utils.castView(view, R.id.complex_google_login_btn, "field 'mComplexGoogleLoginButton'", ImageView.class);
    view2131361958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGoogleLoginButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.complex_xiaomi_login_btn, "field 'mComplexXiaomiLoginButton' and method 'onClickXiaomiLoginButton'");
    target.mComplexXiaomiLoginButton = Utils.castView(view, R.id.complex_xiaomi_login_btn, "field 'mComplexXiaomiLoginButton'", ImageView.class);
    view2131361959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickXiaomiLoginButton(p0);
      }
    });
    // The privacy link has a handler but no fragment field, so it is held only on the binding for
    // later detaching.
    view = Utils.findRequiredView(source, R.id.intro4_privacy, "method 'onClickPolicyTextView'");
    view2131362186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPolicyTextView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginComplexFragment target = this.target;
    // Calling unbind after bindings are already cleared throws instead of failing on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the layout's views.
    target.mNuwaLoginButton = null;
    target.mComplexLoginButtonText = null;
    target.mAgreeCheckBox = null;
    target.mTermsText = null;
    target.mLoginProgressBar = null;
    target.mBack_btn = null;
    target.mTitleTxtView = null;
    target.mComplexGoogleLoginButton = null;
    target.mComplexXiaomiLoginButton = null;

    // Listeners are detached because each one captures the fragment. Then the stored views are
    // released.
    view2131362185.setOnClickListener(null);
    view2131362185 = null;
    view2131362188.setOnClickListener(null);
    view2131362188 = null;
    view2131361896.setOnClickListener(null);
    view2131361896 = null;
    view2131361958.setOnClickListener(null);
    view2131361958 = null;
    view2131361959.setOnClickListener(null);
    view2131361959 = null;
    view2131362186.setOnClickListener(null);
    view2131362186 = null;
  }
}
