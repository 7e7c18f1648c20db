/*
 * Connects UnresolvedContactFragment's annotated fields and its click handler to views in its
 * layout. The constructor looks up the recycler and the confirm button in source, failing if
 * either id is missing. It routes confirm clicks through a debouncing listener to
 * onClickConfirmButton, and unbind undoes all of it.
 */
package com.braririo.android.kiwigarden.contact.resolve;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class UnresolvedContactFragment_ViewBinding implements Unbinder {
  private UnresolvedContactFragment target;

  /**
   * Kept so unbind can remove the click listener from the same button it was set on.
   */
  private View view2131362780;

  public UnresolvedContactFragment_ViewBinding(final UnresolvedContactFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.unresolved_contacts_recycler, "field 'mRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.unresolved_contacts_confirm_btn, "field 'mConfirmBtn' and method 'onClickConfirmButton'");
    target.mConfirmBtn = Utils.castView(view, R.id.unresolved_contacts_confirm_btn, "field 'mConfirmBtn'", Button.class);
    view2131362780 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirmButton();
      }
    });
  }

  @Override
  public void unbind() {
    UnresolvedContactFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding views after its view is gone.
    target.mRecycler = null;
    target.mConfirmBtn = null;

    view2131362780.setOnClickListener(null);
    view2131362780 = null;
  }
}
