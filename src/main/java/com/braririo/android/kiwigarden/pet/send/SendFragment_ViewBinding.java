/*
 * Connects the fragment's annotated view fields to views in its inflated layout and wires up the
 * close button, then clears all of them on unbind. The constructor looks up each view by id and
 * fails if a required one is missing or has the wrong type. It keeps the close button view so
 * unbind can remove its click listener. Clicks on that button go through a debouncing listener to
 * onClickCloseButton.
 */
package com.braririo.android.kiwigarden.pet.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class SendFragment_ViewBinding<T extends SendFragment> implements Unbinder {
  protected T target;

  private View closeButtonView;

  @UiThread
  public SendFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mScrollLayout = Utils.findRequiredViewAsType(source, R.id.scrollLayout, "field 'mScrollLayout'", RelativeLayout.class);
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'mItemView'", ImageView.class);
    target.mItemProgressBar = Utils.findRequiredViewAsType(source, R.id.itemProgress, "field 'mItemProgressBar'", ProgressBar.class);
    target.mSendArrowImageView = Utils.findRequiredViewAsType(source, R.id.send_arrow_imageView, "field 'mSendArrowImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'mCloseButton' and method 'onClickCloseButton'");
    target.mCloseButton = Utils.castView(view, R.id.closeBtn, "field 'mCloseButton'", ImageButton.class);
    closeButtonView = view;
    // The debouncing listener drops clicks that arrive too soon after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScrollLayout = null;
    target.mItemView = null;
    target.mItemProgressBar = null;
    target.mSendArrowImageView = null;
    target.mCloseButton = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;

    this.target = null;
  }
}
