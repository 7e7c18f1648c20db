/*
 * Connects a FamilyCodeFragment to its inflated layout. The constructor looks up the back button,
 * six container and edit-text pairs, and the next and refresh buttons under source, then stores
 * them in the fragment's fields. It routes their clicks and text changes to the fragment's handler
 * methods and copies two text colours and two button backgrounds into the fragment. The view and
 * watcher fields keep exactly what was attached so unbind can detach it again. Call unbind once;
 * after it, the fragment's view fields are null and no further callbacks reach it.
 */
package com.braririo.android.kiwigarden.oobe.contact.familyCode;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

/**
 * Implements Unbinder so the owner can release every view reference and listener it attached
 * through a single unbind call.
 */
public class FamilyCodeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and uses that null to reject a
   * second call.
   */
  private FamilyCodeFragment target;

  /**
   * Back button view, kept only so unbind can clear the click listener set on it.
   */
  private View view2131230869;

  private View view2131230854;

  /**
   * The exact watcher object added to the first edit text; removeTextChangedListener needs this
   * same instance to detach it, so it is stored rather than recreated.
   */
  private TextWatcher view2131230854TextWatcher;

  private View view2131230856;

  private TextWatcher view2131230856TextWatcher;

  private View view2131230859;

  private TextWatcher view2131230859TextWatcher;

  private View view2131230862;

  private TextWatcher view2131230862TextWatcher;

  private View view2131230864;

  private TextWatcher view2131230864TextWatcher;

  private View view2131230866;

  private TextWatcher view2131230866TextWatcher;

  /**
   * Next and refresh button views, kept only for clearing their click listeners in unbind.
   */
  private View view2131230870;

  private View view2131230871;

  /**
   * Binds in layout order. Each required lookup throws if the id is absent under source or the
   * view is not of the requested type, and the quoted description names the field and method in
   * that error. Target is final so the anonymous listeners can call into it.
   */
  public FamilyCodeFragment_ViewBinding(final FamilyCodeFragment target, View source) {
    this.target = target;

    View view;
    // The untyped view is fetched first because it is needed three times: cast into the fragment
    // field, stored for unbind, and given the click listener.
    view = Utils.findRequiredView(source, R.id.family_code_back_btn, "field 'mFamilyCodeBackBtn' and method 'onClickFamilyCodeBackBtn'");
    target.mFamilyCodeBackBtn = Utils.castView(view, R.id.family_code_back_btn, "field 'mFamilyCodeBackBtn'", ImageView.class);
    view2131230869 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the first, so a rapid double tap reaches onClickFamilyCodeBackBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFamilyCodeBackBtn();
      }
    });
    // Containers get no listener, so the fragment field is their only reference here and unbind
    // just nulls it.
    target.mFamilyCodeContainerOne = Utils.findRequiredViewAsType(source, R.id.family_code_container_one, "field 'mFamilyCodeContainerOne'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.family_code_edit_text_one, "field 'mFamilyCodeEditTextOne' and method 'onClickFamilyCodeEditTextOne'");
    target.mFamilyCodeEditTextOne = Utils.castView(view, R.id.family_code_edit_text_one, "field 'mFamilyCodeEditTextOne'", EditText.class);
    view2131230854 = view;
    // onTextChanged fires after each change, whether typed or set from code, and forwards the
    // whole current text of this box. For example, typing 7 into an empty box calls the handler
    // with "7", while p1=0, p2=0 and p3=1 are dropped.
    view2131230854TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onClickFamilyCodeEditTextOne(p0);
      }

      // Before and after callbacks are left empty; only the changed-text event is forwarded to the
      // fragment.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131230854TextWatcher);
    // Boxes two to six repeat the first box's pattern, each with its own watcher instance calling
    // the matching handler on the fragment.
    target.mFamilyCodeContainerTwo = Utils.findRequiredViewAsType(source, R.id.family_code_container_two, "field 'mFamilyCodeContainerTwo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.family_code_edit_text_two, "field 'mFamilyCodeEditTextTwo' and method 'onClickFamilyCodeEditTextTwo'");
    target.mFamilyCodeEditTextTwo = Utils.castView(view, R.id.family_code_edit_text_two, "field 'mFamilyCodeEditTextTwo'", EditText.class);
    view2131230856 = view;
    view2131230856TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onClickFamilyCodeEditTextTwo(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131230856TextWatcher);
    target.mFamilyCodeContainerThree = Utils.findRequiredViewAsType(source, R.id.family_code_container_three, "field 'mFamilyCodeContainerThree'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.family_code_edit_text_three, "field 'mFamilyCodeEditTextThree' and method 'onClickFamilyCodeEditTextThree'");
    target.mFamilyCodeEditTextThree = Utils.castView(view, R.id.family_code_edit_text_three, "field 'mFamilyCodeEditTextThree'", EditText.class);
    view2131230859 = view;
    view2131230859TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onClickFamilyCodeEditTextThree(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131230859TextWatcher);
    target.mFamilyCodeContainerFour = Utils.findRequiredViewAsType(source, R.id.family_code_container_four, "field 'mFamilyCodeContainerFour'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.family_code_edit_text_four, "field 'mFamilyCodeEditTextFour' and method 'onClickFamilyCodeEditTextFour'");
    target.mFamilyCodeEditTextFour = Utils.castView(view, R.id.family_code_edit_text_four, "field 'mFamilyCodeEditTextFour'", EditText.class);
    view2131230862 = view;
    view2131230862TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onClickFamilyCodeEditTextFour(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131230862TextWatcher);
    target.mFamilyCodeContainerFive = Utils.findRequiredViewAsType(source, R.id.family_code_container_five, "field 'mFamilyCodeContainerFive'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.family_code_edit_text_five, "field 'mFamilyCodeEditTextFive' and method 'onClickFamilyCodeEditTextFive'");
    target.mFamilyCodeEditTextFive = Utils.castView(view, R.id.family_code_edit_text_five, "field 'mFamilyCodeEditTextFive'", EditText.class);
    view2131230864 = view;
    view2131230864TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onClickFamilyCodeEditTextFive(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131230864TextWatcher);
    target.mFamilyCodeContainerSix = Utils.findRequiredViewAsType(source, R.id.family_code_container_six, "field 'mFamilyCodeContainerSix'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.family_code_edit_text_six, "field 'mFamilyCodeEditTextSix' and method 'onClickFamilyCodeEditTextSix'");
    target.mFamilyCodeEditTextSix = Utils.castView(view, R.id.family_code_edit_text_six, "field 'mFamilyCodeEditTextSix'", EditText.class);
    view2131230866 = view;
    view2131230866TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onClickFamilyCodeEditTextSix(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131230866TextWatcher);
    // Next and refresh buttons are bound like the back button, each debounced and tied to its own
    // click handler.
    view = Utils.findRequiredView(source, R.id.family_code_next_btn, "field 'mFamilyCodeNextBtn' and method 'onClickFamilyCodeNextBtn'");
    target.mFamilyCodeNextBtn = Utils.castView(view, R.id.family_code_next_btn, "field 'mFamilyCodeNextBtn'", Button.class);
    view2131230870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFamilyCodeNextBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.family_code_refresh_btn, "field 'mFamilyCodeRefreshBtn' and method 'onClickFamilyCodeRefreshBtn'");
    target.mFamilyCodeRefreshBtn = Utils.castView(view, R.id.family_code_refresh_btn, "field 'mFamilyCodeRefreshBtn'", Button.class);
    view2131230871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFamilyCodeRefreshBtn();
      }
    });
    // Resources are resolved from the source view's context and stored on the fragment as plain
    // values rather than bound views, so the fragment can apply them without looking them up
    // again.
    Context context = source.getContext();
    target.mEnabledButtonTextColor = ContextCompat.getColor(context, R.color.textColor_enabled);
    target.mDisableButtonTextColor = ContextCompat.getColor(context, R.color.textColor_disabled);
    target.mEnabledButtonBackground = ContextCompat.getDrawable(context, R.drawable.bg_bright_aqua_rect_r25);
    target.mDisabledButtonBackground = ContextCompat.getDrawable(context, R.drawable.bg_black30_rect_r25);
  }

  @Override
  public void unbind() {
    // Reading into a local and clearing the field first makes a repeated unbind fail at once with
    // a clear message, before any listener removal runs on null views.
    FamilyCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the bound views; the colour and drawable fields set in
    // the constructor are left as they are.
    target.mFamilyCodeBackBtn = null;
    target.mFamilyCodeContainerOne = null;
    target.mFamilyCodeEditTextOne = null;
    target.mFamilyCodeContainerTwo = null;
    target.mFamilyCodeEditTextTwo = null;
    target.mFamilyCodeContainerThree = null;
    target.mFamilyCodeEditTextThree = null;
    target.mFamilyCodeContainerFour = null;
    target.mFamilyCodeEditTextFour = null;
    target.mFamilyCodeContainerFive = null;
    target.mFamilyCodeEditTextFive = null;
    target.mFamilyCodeContainerSix = null;
    target.mFamilyCodeEditTextSix = null;
    target.mFamilyCodeNextBtn = null;
    target.mFamilyCodeRefreshBtn = null;

    // Each listener is removed from the same view it was added to before that reference is
    // dropped, so the views no longer hold the anonymous listeners that capture target.
    view2131230869.setOnClickListener(null);
    view2131230869 = null;
    ((TextView) view2131230854).removeTextChangedListener(view2131230854TextWatcher);
    // The stored watcher was passed back just above, because text-watcher removal matches that
    // instance; clearing it afterwards releases its hold on target.
    view2131230854TextWatcher = null;
    view2131230854 = null;
    ((TextView) view2131230856).removeTextChangedListener(view2131230856TextWatcher);
    view2131230856TextWatcher = null;
    view2131230856 = null;
    ((TextView) view2131230859).removeTextChangedListener(view2131230859TextWatcher);
    view2131230859TextWatcher = null;
    view2131230859 = null;
    ((TextView) view2131230862).removeTextChangedListener(view2131230862TextWatcher);
    view2131230862TextWatcher = null;
    view2131230862 = null;
    ((TextView) view2131230864).removeTextChangedListener(view2131230864TextWatcher);
    view2131230864TextWatcher = null;
    view2131230864 = null;
    ((TextView) view2131230866).removeTextChangedListener(view2131230866TextWatcher);
    view2131230866TextWatcher = null;
    view2131230866 = null;
    // Buttons are cleared last in the same way as the back button, leaving every listener field
    // null once unbind returns.
    view2131230870.setOnClickListener(null);
    view2131230870 = null;
    view2131230871.setOnClickListener(null);
    view2131230871 = null;
  }
}
