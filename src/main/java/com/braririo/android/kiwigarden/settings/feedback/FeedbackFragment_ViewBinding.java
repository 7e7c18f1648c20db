/*
 * Looks up the FeedbackFragment's input views by id in a root view, stores them in the fragment's
 * fields and routes clicks on the category row, the send button and the back button to the
 * fragment's handler methods. The constructor does all the binding, and unbind reverses it. The
 * clickable views are kept in this object's own fields so unbind can detach their listeners.
 * unbind clears target first, so it works once and throws on any later call.
 */
package com.braririo.android.kiwigarden.settings.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  /**
   * Held only so unbind can remove the category row's click listener.
   */
  private View view2131362217;

  private View view2131362486;

  private View view2131362496;

  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // the wrong type, so a layout change surfaces here rather than as a later null.
    target.mFeedbackEditText = Utils.findRequiredViewAsType(source, R.id.feedback_editText, "field 'mFeedbackEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layout_category, "field 'mRlCategory' and method 'onClickCategory'");
    target.mRlCategory = Utils.castView(view, R.id.layout_category, "field 'mRlCategory'", RelativeLayout.class);
    view2131362217 = view;
    // The debouncing listener drops a second click that comes in quick succession, so a double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCategory();
      }
    });
    target.mTvCategoryType = Utils.findRequiredViewAsType(source, R.id.tv_category_type, "field 'mTvCategoryType'", TextView.class);
    target.mRlEmail = Utils.findRequiredViewAsType(source, R.id.layout_email, "field 'mRlEmail'", RelativeLayout.class);
    target.mEtEmailAddress = Utils.findRequiredViewAsType(source, R.id.et_email_address, "field 'mEtEmailAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_feedback_btn, "field 'mBtnSend' and method 'onClickSendFeedbackBtn'");
    target.mBtnSend = Utils.castView(view, R.id.send_feedback_btn, "field 'mBtnSend'", Button.class);
    view2131362486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendFeedbackBtn();
      }
    });
    // The back button is bound only to a method and has no field on the fragment, so only its
    // listener is undone in unbind.
    view = Utils.findRequiredView(source, R.id.settings_feedback_back_btn, "method 'onClickBack'");
    view2131362496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind hits the check above instead of touching
    // nulled views.
    this.target = null;

    target.mFeedbackEditText = null;
    target.mRlCategory = null;
    target.mTvCategoryType = null;
    target.mRlEmail = null;
    target.mEtEmailAddress = null;
    target.mBtnSend = null;

    // Detaching the listeners drops the anonymous classes' reference to the fragment, so the views
    // no longer hold it.
    view2131362217.setOnClickListener(null);
    view2131362217 = null;
    view2131362486.setOnClickListener(null);
    view2131362486 = null;
    view2131362496.setOnClickListener(null);
    view2131362496 = null;
  }
}
