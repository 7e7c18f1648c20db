/*
 * Connects AddContactFragment to the views in its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's fields. It attaches listeners that pass text
 * changes, clicks and long clicks on to the fragment's handler methods. It also loads the button
 * colors and backgrounds from resources. unbind() undoes all of this once: it clears the
 * fragment's fields, then detaches each listener from the view it was attached to.
 */
package com.braririo.android.kiwigarden.oobe.contact.add;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braririo.android.kiwigarden.R;

public class AddContactFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields and handlers are wired; a null value here marks the bindings as already
   * cleared.
   */
  private AddContactFragment target;

  /**
   * Views that carry listeners are kept here so unbind() can still reach them after the fragment's
   * own fields are nulled; the back and capture buttons have no fragment field, so these are their
   * only references.
   */
  private View nickEditView;
  /**
   * The watcher instance is kept because removeTextChangedListener needs the exact object that was
   * added.
   */
  private TextWatcher nickEditTextWatcher;
  private View nickClearButtonView;
  private View birthdayEditView;
  private View nextStepButtonView;
  private View backButtonView;
  private View captureButtonView;

  public AddContactFragment_ViewBinding(final AddContactFragment target, View source) {
    this.target = target;

    View view;
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.add_user_avatar, "field 'mAvatar'", RoundedImageView.class);
    target.mNickContainer = Utils.findRequiredViewAsType(source, R.id.add_user_nick_container, "field 'mNickContainer'", RelativeLayout.class);
    // The description string names both the field and the handler; it is used in the error raised
    // when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.add_user_nick_edit_text, "field 'mNickEditText' and method 'onNickEditTextChanged'");
    target.mNickEditText = Utils.castView(view, R.id.add_user_nick_edit_text, "field 'mNickEditText'", EditText.class);
    nickEditView = view;
    // Only onTextChanged forwards anything: the fragment receives the edit text's current content
    // after each change, and the before/after callbacks are left empty.
    nickEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNickEditTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(nickEditTextWatcher);
    target.mNickDivider = Utils.findRequiredView(source, R.id.add_user_nick_divider, "field 'mNickDivider'");
    view = Utils.findRequiredView(source, R.id.add_user_nick_clear_btn, "field 'mNickClearButton' and method 'onClickClearNickButton'");
    target.mNickClearButton = Utils.castView(view, R.id.add_user_nick_clear_btn, "field 'mNickClearButton'", ImageView.class);
    nickClearButtonView = view;
    // DebouncingOnClickListener ignores clicks until it re-enables itself on the main thread, so a
    // fast double tap calls onClickClearNickButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearNickButton();
      }
    });
    target.mNameContainer = Utils.findRequiredViewAsType(source, R.id.add_user_name_container, "field 'mNameContainer'", RelativeLayout.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.add_user_name_edit_text, "field 'mNameEditText'", EditText.class);
    target.mNameDivider = Utils.findRequiredView(source, R.id.add_user_name_divider, "field 'mNameDivider'");
    target.mBirthdayContainer = Utils.findRequiredViewAsType(source, R.id.add_user_birthday_container, "field 'mBirthdayContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.add_user_birthday_edit_text, "field 'mBirthdayEditText', method 'onClickBirthdayEditText', and method 'onLongClickBirthdayEditText'");
    target.mBirthdayEditText = Utils.castView(view, R.id.add_user_birthday_edit_text, "field 'mBirthdayEditText'", EditText.class);
    birthdayEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBirthdayEditText();
      }
    });
    // The fragment's return value is passed through; returning true consumes the long press, and
    // Android then does not also deliver the click for that gesture.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickBirthdayEditText();
      }
    });
    target.mBirthdayDivider = Utils.findRequiredView(source, R.id.add_user_birthday_divider, "field 'mBirthdayDivider'");
    view = Utils.findRequiredView(source, R.id.add_user_next_btn, "field 'mNextStepButton' and method 'onClickNextStepButton'");
    target.mNextStepButton = Utils.castView(view, R.id.add_user_next_btn, "field 'mNextStepButton'", Button.class);
    nextStepButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextStepButton();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    // Only a handler is bound here, so a missing view fails with a message naming the method
    // instead of a field.
    view = Utils.findRequiredView(source, R.id.add_user_back_btn, "method 'onClickBackButton'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_user_capture_btn, "method 'onClickCaptureButton'");
    captureButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCaptureButton();
      }
    });

    // Resources are resolved through the source view's context, so they follow that view's theme
    // and configuration.
    Context context = source.getContext();
    target.mEnabledButtonTextColor = ContextCompat.getColor(context, R.color.textColor_enabled);
    target.mDisableButtonTextColor = ContextCompat.getColor(context, R.color.textColor_disabled);
    target.mEnabledButtonBackground = ContextCompat.getDrawable(context, R.drawable.bg_bright_aqua_rect_r25);
    target.mDisabledButtonBackground = ContextCompat.getDrawable(context, R.drawable.bg_black30_rect_r25);
  }

  @Override
  public void unbind() {
    AddContactFragment target = this.target;
    // A second unbind() fails here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a reentrant or later call hits the check above.
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after its layout is gone.
    target.mAvatar = null;
    target.mNickContainer = null;
    target.mNickEditText = null;
    target.mNickDivider = null;
    target.mNickClearButton = null;
    target.mNameContainer = null;
    target.mNameEditText = null;
    target.mNameDivider = null;
    target.mBirthdayContainer = null;
    target.mBirthdayEditText = null;
    target.mBirthdayDivider = null;
    target.mNextStepButton = null;
    target.mProgressBar = null;

    ((TextView) nickEditView).removeTextChangedListener(nickEditTextWatcher);
    nickEditTextWatcher = null;
    nickEditView = null;
    nickClearButtonView.setOnClickListener(null);
    nickClearButtonView = null;
    birthdayEditView.setOnClickListener(null);
    // The birthday field had both a click and a long-click listener, so both are removed.
    birthdayEditView.setOnLongClickListener(null);
    birthdayEditView = null;
    nextStepButtonView.setOnClickListener(null);
    nextStepButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    captureButtonView.setOnClickListener(null);
    captureButtonView = null;
  }
}
