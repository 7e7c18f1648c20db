/*
 * Connects the dialog's seven views to its fields by id and routes taps on the close button to
 * target.onClick; unbind undoes both. Every lookup is required, so a missing or mistyped view
 * fails at once. btn_close is found once, cast to Button, and also kept in btnCloseView, so unbind
 * can still remove its listener after the target's fields are cleared.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class IntroAchieveDialogFragment_ViewBinding<T extends IntroAchieveDialogFragment> implements Unbinder {
  protected T target;

  /**
   * Kept separately because unbind nulls target.btnClose before it removes the listener.
   */
  private View btnCloseView;

  @UiThread
  public IntroAchieveDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.itemProgress = Utils.findRequiredViewAsType(source, R.id.itemProgress, "field 'itemProgress'", ProgressBar.class);
    target.itemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'itemView'", ImageView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", RelativeLayout.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.itemName, "field 'itemName'", TextView.class);
    target.itemDes = Utils.findRequiredViewAsType(source, R.id.itemDes, "field 'itemDes'", TextView.class);
    target.itemCondition = Utils.findRequiredViewAsType(source, R.id.itemCondition, "field 'itemCondition'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", Button.class);
    btnCloseView = view;
    // ButterKnife's debouncing listener drops a repeated click that arrives right after another,
    // so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds; target is null afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemProgress = null;
    target.itemView = null;
    target.imageLayout = null;
    target.itemName = null;
    target.itemDes = null;
    target.itemCondition = null;
    target.btnClose = null;

    // Removing the listener drops its reference to the target, so the view no longer keeps the
    // fragment reachable.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;

    this.target = null;
  }
}
