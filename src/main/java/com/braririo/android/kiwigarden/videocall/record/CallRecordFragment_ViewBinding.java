/*
 * Wires the fragment's annotated fields and click handlers to views in its inflated layout. The
 * constructor looks up each view by id, failing through Utils if one is absent or of the wrong
 * type. It then assigns the fields and sets click listeners that forward to the fragment's handler
 * methods. The views that carry listeners are kept in fields so unbind can detach them; unbind
 * nulls every reference and may run only once.
 */
package com.braririo.android.kiwigarden.videocall.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

@SuppressWarnings("UnnecessaryLocalVariable")
public class CallRecordFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private CallRecordFragment target;

  private View view7f0a0088;

  private View view7f0a0087;

  private View view7f0a0089;

  private View view7f0a008e;

  public CallRecordFragment_ViewBinding(final CallRecordFragment target, View source) {
    this.target = target;

    View view;
    target.mRecordRecyclerView = Utils.findRequiredViewAsType(source, R.id.call_record_list, "field 'mRecordRecyclerView'", RecyclerView.class);
    target.mLeftPageTitleOverlay = Utils.findRequiredViewAsType(source, R.id.call_record_left_page_title_overlay, "field 'mLeftPageTitleOverlay'", TextView.class);
    target.mRightPageTitleOverlay = Utils.findRequiredViewAsType(source, R.id.call_record_right_page_title_overlay, "field 'mRightPageTitleOverlay'", TextView.class);
    target.mNoRecordInfoContainer = Utils.findRequiredViewAsType(source, R.id.no_record_info_container, "field 'mNoRecordInfoContainer'", RelativeLayout.class);
    // The edit button is both a field and a click target, so it is looked up once and then cast to
    // ImageView.
    view = Utils.findRequiredView(source, R.id.call_record_edit_btn, "field 'mEditButton' and method 'onClickEditButton'");
    target.mEditButton = Utils.castView(view, R.id.call_record_edit_btn, "field 'mEditButton'", ImageView.class);
    view7f0a0088 = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEditButton();
      }
    });
    // The back button and the tab titles are click targets only, so no fragment field receives
    // them.
    view = Utils.findRequiredView(source, R.id.call_record_back_btn, "method 'onClickBackButton'");
    view7f0a0087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_record_left_page_title, "method 'onClickLeftPageTitle'");
    view7f0a0089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickLeftPageTitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_record_right_page_title, "method 'onClickRightPageTitle'");
    view7f0a008e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRightPageTitle();
      }
    });
  }

  @Override
  public void unbind() {
    CallRecordFragment target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordRecyclerView = null;
    target.mLeftPageTitleOverlay = null;
    target.mRightPageTitleOverlay = null;
    target.mNoRecordInfoContainer = null;
    target.mEditButton = null;

    // Removing each listener stops the views from calling into a fragment whose fields are now
    // null.
    view7f0a0088.setOnClickListener(null);
    view7f0a0088 = null;
    view7f0a0087.setOnClickListener(null);
    view7f0a0087 = null;
    view7f0a0089.setOnClickListener(null);
    view7f0a0089 = null;
    view7f0a008e.setOnClickListener(null);
    view7f0a008e = null;
  }
}
