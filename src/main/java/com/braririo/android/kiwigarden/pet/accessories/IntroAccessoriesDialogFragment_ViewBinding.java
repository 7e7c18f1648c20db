/*
 * Connects the dialog's annotated fields and close-button handler to views in the inflated layout,
 * and undoes that in unbind. The constructor looks up each required view by id and casts it to its
 * field type. The close button also gets a debounced listener that forwards to the fragment's
 * onClick. unbind clears the fields and the listener, and it may run only once per binding.
 */
package com.braririo.android.kiwigarden.pet.accessories;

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

public class IntroAccessoriesDialogFragment_ViewBinding<T extends IntroAccessoriesDialogFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the close button so unbind can remove its listener after the target's field has been
   * cleared.
   */
  private View view2131296415;

  @UiThread
  public IntroAccessoriesDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.itemProgress = Utils.findRequiredViewAsType(source, R.id.itemProgress, "field 'itemProgress'", ProgressBar.class);
    target.itemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'itemView'", ImageView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", RelativeLayout.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.itemName, "field 'itemName'", TextView.class);
    target.itemDes = Utils.findRequiredViewAsType(source, R.id.itemDes, "field 'itemDes'", TextView.class);
    target.itemCondition = Utils.findRequiredViewAsType(source, R.id.itemCondition, "field 'itemCondition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", Button.class);
    view2131296415 = view;
    // Debounced so that repeated quick taps do not call onClick again.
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemProgress = null;
    target.itemView = null;
    target.imageLayout = null;
    target.itemName = null;
    target.itemDes = null;
    target.itemCondition = null;
    target.btnClose = null;

    view2131296415.setOnClickListener(null);
    view2131296415 = null;

    this.target = null;
  }
}
