/*
 * Shows the feedback-complete dialog with a title, a message and either a one-button or a
 * two-button row. The caller sets the string resource ids, the two row visibilities and the click
 * listeners through the setters before calling show. onCreateView applies them to the inflated
 * layout. Only the title and message ids are written to the saved state bundle. The other fields
 * hold whatever was set on this instance. Closing the dialog reports to the dismiss listener
 * unless the dismissal comes from state saving.
 */
package com.braririo.android.kiwigarden.settings.feedback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.braririo.android.kiwigarden.R;

public class SendDialog extends DialogFragment {
  private final static String TAG = SendDialog.class.getSimpleName();
  private final static String KEY_TITLE_STRING = "title_string";
  private final static String KEY_MESSAGE_STRING = "message_string";
  /**
   * These are string resource ids, passed to setText(int), not literal text.
   */
  private int mTitleString;
  private int mMessageString;
  /**
   * Passed straight to setVisibility; left unset they stay 0, which equals View.VISIBLE.
   */
  private int mLlOneVisibility;
  private int mLlTwoVisibility;
  private View.OnClickListener mOneBtnClickListener;
  private View.OnClickListener mLeftBtnClickListener;
  private View.OnClickListener mRightBtnClickListener;
  private OnDismissClickListener mOnDismissClickListener;

  static SendDialog newInstance() {
    return new SendDialog();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Pixel sizes are applied on every resume, once the dialog window exists, and the dialog is
    // centred in the screen.
    int width = getResources().getDimensionPixelSize(R.dimen.setting_logout_dialog_width);
    int height = getResources().getDimensionPixelSize(R.dimen.setting_logout_dialog_height);
    Log.d(TAG, "width:"+width+" height:"+height);
    Window window = getDialog().getWindow();
    window.setLayout(width, height);
    window.setGravity(Gravity.CENTER);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The no-title feature has to be requested before the dialog's content is set, which is why it
    // is done here and not in onResume.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A transparent window background leaves only the inflated layout's own background visible.
    getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    View v = inflater.inflate(R.layout.dialog_setting_feddback_complete, container, false);
    TextView title = (TextView) v.findViewById(R.id.title);
    TextView message = (TextView) v.findViewById(R.id.message);
    LinearLayout llOneBtn = (LinearLayout) v.findViewById(R.id.layout_one_btn);
    LinearLayout llTwoBtn = (LinearLayout) v.findViewById(R.id.layout_two_btn);
    Button oneBtn = (Button) v.findViewById(R.id.one_btn);
    Button leftBtn = (Button) v.findViewById(R.id.left_btn);
    Button rightBtn = (Button) v.findViewById(R.id.right_btn);

    // On recreation the saved ids win; the field value is the fallback when a key is absent.
    if (savedInstanceState != null) {
      mTitleString = savedInstanceState.getInt(KEY_TITLE_STRING, mTitleString);
      mMessageString = savedInstanceState.getInt(KEY_MESSAGE_STRING, mMessageString);
    }
    title.setText(mTitleString);
    message.setText(mMessageString);

    llOneBtn.setVisibility(mLlOneVisibility);
    llTwoBtn.setVisibility(mLlTwoVisibility);

    // A listener that was never set is null, so pressing that button does nothing.
    oneBtn.setOnClickListener(mOneBtnClickListener);
    leftBtn.setOnClickListener(mLeftBtnClickListener);
    rightBtn.setOnClickListener(mRightBtnClickListener);

    return v;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(KEY_TITLE_STRING, mTitleString);
    outState.putInt(KEY_MESSAGE_STRING, mMessageString);
  }

  public void setTitleString(int titleString) {
    mTitleString = titleString;
  }

  public void setMessageString(int messageString) {
    mMessageString = messageString;
  }

  public void setLlOneVisibility(int llOneVisibility) {
    mLlOneVisibility = llOneVisibility;
  }

  public void setLlTwoVisibility(int llTwoVisibility) {
    mLlTwoVisibility = llTwoVisibility;
  }

  public void setOneBtnClickListener(View.OnClickListener oneBtnClickListener) {
    mOneBtnClickListener = oneBtnClickListener;
  }

  public void setLeftBtnClickListener(View.OnClickListener leftBtnClickListener) {
    mLeftBtnClickListener = leftBtnClickListener;
  }

  public void setRightBtnClickListener(View.OnClickListener rightBtnClickListener) {
    mRightBtnClickListener = rightBtnClickListener;
  }

  public void setOnDismissClickListener(OnDismissClickListener onDismissClickListener) {
    mOnDismissClickListener = onDismissClickListener;
  }

  /**
   * Removes any earlier attachment of this instance before showing. An exception from the
   * transaction or from show, such as one thrown once state is saved, is printed and swallowed, so
   * callers never see it.
   */
  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      manager.beginTransaction().remove(this).commit();
      super.show(manager, tag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // A dialog torn down with its recreated activity is not closed by the user.
    if (mOnDismissClickListener != null && !isStateSaved()) {
      mOnDismissClickListener.onDismiss(dialog);
    }
  }

  /**
   * Called from onDismiss only for dismissals that happen while state is not saved.
   */
  interface OnDismissClickListener {
    public void onDismiss(DialogInterface dialogInterface);
  }

}
