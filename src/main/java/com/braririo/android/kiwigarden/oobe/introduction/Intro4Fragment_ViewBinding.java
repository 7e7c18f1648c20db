/*
 * Binds an Intro4Fragment's product text and two buttons to its fields and click handlers, and
 * undoes that in unbind. The constructor looks each view up in the given source layout, keeps the
 * two clickable views in private fields so unbind can later remove their listeners, and sends
 * clicks through debouncing listeners to the target's methods. unbind can succeed only once,
 * because it drops the target.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class Intro4Fragment_ViewBinding<T extends Intro4Fragment> implements Unbinder {
  protected T target;

  private View view2131296690;

  private View view2131296685;

  @UiThread
  public Intro4Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mProductTextView = Utils.findRequiredViewAsType(source, R.id.intro4_product_text, "field 'mProductTextView'", TextView.class);
    // The next button is both a field and a click source, so it is found once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.intro4_next_btn, "field 'mNextButton' and method 'onClickNextButton'");
    target.mNextButton = Utils.castView(view, R.id.intro4_next_btn, "field 'mNextButton'", Button.class);
    view2131296690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextButton(p0);
      }
    });
    // The choose-product button has a handler but no field, so this private field is the only
    // reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.intro4_chooseproduct_btn, "method 'onClickChooseProductButton'");
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChooseProductButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the target into a local and null-checking it makes a second unbind fail at once
    // instead of touching cleared fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProductTextView = null;
    target.mNextButton = null;

    view2131296690.setOnClickListener(null);
    view2131296690 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;

    this.target = null;
  }
}
