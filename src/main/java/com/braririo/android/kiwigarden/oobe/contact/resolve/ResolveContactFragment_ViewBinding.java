/*
 * Wires the fragment's views, drawables and confirm-click handler from an inflated view, then
 * clears those bindings in unbind. A click on the confirm button calls onClickConfirmButton, which
 * starts the presenter's check.
 */
package com.braririo.android.kiwigarden.oobe.contact.resolve;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class ResolveContactFragment_ViewBinding implements Unbinder {
  private ResolveContactFragment target;

  /**
   * Holds the confirm button so unbind can remove its click listener.
   */
  private View view2131362417;

  public ResolveContactFragment_ViewBinding(final ResolveContactFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.resolve_contact_title, "field 'mTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.resolve_contact_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.resolve_contact_confirm_btn, "field 'mConfirmButton' and method 'onClickConfirmButton'");
    target.mConfirmButton = Utils.castView(view, R.id.resolve_contact_confirm_btn, "field 'mConfirmButton'", Button.class);
    view2131362417 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap sends one
    // checkContactAddable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickConfirmButton();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    Context context = source.getContext();
    // Both drawables are resolved from the source view's context; unbind does not clear them.
    target.mEnabledButtonBackground = ContextCompat.getDrawable(context, R.drawable.bg_bright_aqua_rect_r25);
    target.mDisabledButtonBackground = ContextCompat.getDrawable(context, R.drawable.bg_black30_rect_r25);
  }

  @Override
  public void unbind() {
    ResolveContactFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the views are nulled; the fragment must not touch them after unbind.
    target.mTitle = null;
    target.mRecyclerView = null;
    target.mConfirmButton = null;
    target.mProgressBar = null;

    view2131362417.setOnClickListener(null);
    view2131362417 = null;
  }
}
