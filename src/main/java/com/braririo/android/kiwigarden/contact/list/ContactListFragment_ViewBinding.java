/*
 * Links the fragment's annotated view fields and click handlers to views in a given layout, and
 * undoes that link on unbind. The constructor looks up each required view by id, casts it to the
 * field's type and attaches debounced listeners that call onClickAddButton and
 * onClickCancelButton. unbind nulls the fields, detaches the listeners and rejects a second call.
 */
package com.braririo.android.kiwigarden.contact.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class ContactListFragment_ViewBinding implements Unbinder {
  private ContactListFragment target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View addContactBtnView;

  private View cancelBtnView;

  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout; the description names the field and method that
    // need it.
    view = Utils.findRequiredView(source, R.id.contact_list_add_btn, "field 'mAddContactBtn' and method 'onClickAddButton'");
    target.mAddContactBtn = Utils.castView(view, R.id.contact_list_add_btn, "field 'mAddContactBtn'", ImageButton.class);
    addContactBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAddButton();
      }
    });
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.contact_list_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.contact_list_loading, "field 'mProgressBar'", ProgressBar.class);
    target.mTvNoConnectionHint = Utils.findRequiredViewAsType(source, R.id.tv_no_connection_hint, "field 'mTvNoConnectionHint'", TextView.class);
    // The fragment has no field for the cancel button, so only this local reference to its view is
    // kept.
    view = Utils.findRequiredView(source, R.id.contact_list_cancel_btn, "method 'onClickCancelButton'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    ContactListFragment target = this.target;
    // Clearing target first makes a second unbind call fail with this exception instead of nulling
    // things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddContactBtn = null;
    target.mRecycler = null;
    target.mProgressBar = null;
    target.mTvNoConnectionHint = null;

    addContactBtnView.setOnClickListener(null);
    addContactBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
