/*
 * Connects CheckPasswordFragment's fields to the views under a root view and undoes that
 * connection on unbind. The constructor finds each view by id and fills the matching field. The
 * back button's clicks are routed to performBack. unbind nulls every field, removes the click
 * listener and clears target, so the binding cannot be used again.
 */
package com.braririo.android.kiwigarden.oobe.checkPassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class CheckPasswordFragment_ViewBinding<T extends CheckPasswordFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set to null in unbind, and that null marks the
   * binding as released.
   */
  protected T target;

  /**
   * Kept so unbind can remove the listener it attached to the back button.
   */
  private View checkPasswordBackBtnView;

  @UiThread
  public CheckPasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so a missing view reports both
    // in the error message.
    view = Utils.findRequiredView(source, R.id.check_password_back_btn, "field 'checkPasswordBackBtn' and method 'performBack'");
    target.checkPasswordBackBtn = Utils.castView(view, R.id.check_password_back_btn, "field 'checkPasswordBackBtn'", ImageView.class);
    checkPasswordBackBtnView = view;
    // The debouncing listener collapses rapid repeated taps, so performBack is not run once for
    // every tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performBack();
      }
    });
    // Each findRequiredViewAsType call fails with the field's name if the id is absent or the view
    // has a different type.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    target.mCode1 = Utils.findRequiredViewAsType(source, R.id.check_password_code_1, "field 'mCode1'", AppCompatEditText.class);
    target.mCode2 = Utils.findRequiredViewAsType(source, R.id.check_password_code_2, "field 'mCode2'", AppCompatEditText.class);
    target.mCode3 = Utils.findRequiredViewAsType(source, R.id.check_password_code_3, "field 'mCode3'", AppCompatEditText.class);
    target.mCode4 = Utils.findRequiredViewAsType(source, R.id.check_password_code_4, "field 'mCode4'", AppCompatEditText.class);
    target.checkPasswordContainer = Utils.findRequiredViewAsType(source, R.id.check_password_container, "field 'checkPasswordContainer'", LinearLayout.class);
    target.checkPasswordMsg = Utils.findRequiredViewAsType(source, R.id.check_password_msg, "field 'checkPasswordMsg'", TextView.class);
    target.checkPasswordMsgContainer = Utils.findRequiredViewAsType(source, R.id.check_password_msg_container, "field 'checkPasswordMsgContainer'", RelativeLayout.class);
    target.addContactProgress = Utils.findRequiredViewAsType(source, R.id.add_contact_progress, "field 'addContactProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkPasswordBackBtn = null;
    target.topBar = null;
    target.mCode1 = null;
    target.mCode2 = null;
    target.mCode3 = null;
    target.mCode4 = null;
    target.checkPasswordContainer = null;
    target.checkPasswordMsg = null;
    target.checkPasswordMsgContainer = null;
    target.addContactProgress = null;

    // Removing the listener drops its reference to the fragment before the view reference itself
    // is cleared.
    checkPasswordBackBtnView.setOnClickListener(null);
    checkPasswordBackBtnView = null;

    this.target = null;
  }
}
