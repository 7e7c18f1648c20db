/*
 * Connects UserFragment's annotated fields and its click handler to the views of an inflated
 * layout, and later undoes that link. The constructor looks up each id in the source view and
 * casts it to the field's type, failing when a view is missing. It also puts a debounced click
 * listener on the cancel button that calls onClickBackButton. unbind clears the fields and the
 * listener, and it can succeed only once per binding.
 */
package com.braririo.android.kiwigarden.settings.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class UserFragment_ViewBinding implements Unbinder {
  private UserFragment target;

  /**
   * Kept so that unbind can detach the click listener from the cancel button.
   */
  private View view2131362521;

  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type, and the
    // quoted field name appears in that error message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.settings_user_title, "field 'mTvTitle'", TextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.settings_user_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.settings_user_data_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.settings_user_data_name, "field 'mTvName'", TextView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.setting_user_data_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvRecognized = Utils.findRequiredViewAsType(source, R.id.settings_user_data_recognized, "field 'mTvRecognized'", TextView.class);
    target.mClRecognized = Utils.findRequiredViewAsType(source, R.id.settings_user_data_recognized_container, "field 'mClRecognized'", ConstraintLayout.class);
    target.mClAccount = Utils.findRequiredViewAsType(source, R.id.settings_user_data_account_container, "field 'mClAccount'", ConstraintLayout.class);
    target.mIvAccount1 = Utils.findRequiredViewAsType(source, R.id.settings_user_data_account_1, "field 'mIvAccount1'", ImageView.class);
    target.mIvAccount2 = Utils.findRequiredViewAsType(source, R.id.settings_user_data_account_2, "field 'mIvAccount2'", ImageView.class);
    target.mIvAccount3 = Utils.findRequiredViewAsType(source, R.id.settings_user_data_account_3, "field 'mIvAccount3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.settings_user_cancel_btn, "method 'onClickBackButton'");
    view2131362521 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid taps
    // don't fire the back action repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBackButton();
      }
    });
  }

  @Override
  public void unbind() {
    UserFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view hierarchy.
    target.mTvTitle = null;
    target.mIvAvatar = null;
    target.mTvNickname = null;
    target.mTvName = null;
    target.mTvBirthday = null;
    target.mTvRecognized = null;
    target.mClRecognized = null;
    target.mClAccount = null;
    target.mIvAccount1 = null;
    target.mIvAccount2 = null;
    target.mIvAccount3 = null;

    // Removing the listener also releases the anonymous class, which captured the fragment in the
    // constructor.
    view2131362521.setOnClickListener(null);
    view2131362521 = null;
  }
}
