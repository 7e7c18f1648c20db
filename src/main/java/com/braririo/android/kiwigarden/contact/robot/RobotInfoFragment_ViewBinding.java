/*
 * Binds a RobotInfoFragment to its layout. The constructor finds two text views and two buttons
 * under source, assigns the text views to the fragment and sends button clicks to the fragment's
 * handlers; unbind reverses this and works only once.
 */
package com.braririo.android.kiwigarden.contact.robot;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class RobotInfoFragment_ViewBinding implements Unbinder {
  private RobotInfoFragment target;

  private View backButton;

  private View callButton;

  public RobotInfoFragment_ViewBinding(final RobotInfoFragment target, View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, throws IllegalStateException quoting the
    // given field name, so a layout mismatch fails at bind time.
    target.mNickText = Utils.findRequiredViewAsType(source, R.id.robot_info_nick, "field 'mNickText'", TextView.class);
    target.mBirthdayText = Utils.findRequiredViewAsType(source, R.id.robot_info_birthday, "field 'mBirthdayText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.robot_info_back_btn, "method 'onClickBackButton'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.robot_info_call_btn, "method 'onClickCallButton'");
    callButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCallButton();
      }
    });
  }

  @Override
  public void unbind() {
    RobotInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNickText = null;
    target.mBirthdayText = null;

    // Clearing the listeners drops the buttons' hold on the fragment that the click callbacks
    // captured.
    backButton.setOnClickListener(null);
    backButton = null;
    callButton.setOnClickListener(null);
    callButton = null;
  }
}
