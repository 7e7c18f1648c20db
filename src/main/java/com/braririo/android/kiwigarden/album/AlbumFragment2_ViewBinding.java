/*
 * Binds the album screen's views to fields on an AlbumFragment2 and wires three clickable views to
 * its handler methods, then undoes all of it in unbind. The constructor looks up each view by
 * resource id inside the given source view and casts it to the expected widget type. ButterKnife's
 * required lookups throw if a view is missing, and the quoted field or method text goes into that
 * error message. Clicks go through ButterKnife's debouncing listener, so extra taps that arrive
 * before the first is dispatched are dropped. unbind works once: it nulls every field, detaches
 * the listeners and clears target, so a second call throws.
 */
package com.braririo.android.kiwigarden.album;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class AlbumFragment2_ViewBinding<T extends AlbumFragment2> implements Unbinder {
  protected T target;

  /**
   * Raw views that received click listeners, kept so unbind can detach them; the back button has
   * no field on target, so backBtnView is the only reference this binding holds to it.
   */
  private View leaveBtnView;

  private View menuBtnView;

  private View backBtnView;

  @UiThread
  public AlbumFragment2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.album_srLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mErrorLinearLayout = Utils.findRequiredViewAsType(source, R.id.error_page, "field 'mErrorLinearLayout'", LinearLayout.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    // The leave button needs both a field and a click handler, so it is found once as a plain View
    // and then cast separately; the description names both uses for the failure message.
    view = Utils.findRequiredView(source, R.id.leave_btn, "field 'mLeaveButton' and method 'OnClickLeaveBtn'");
    target.mLeaveButton = Utils.castView(view, R.id.leave_btn, "field 'mLeaveButton'", Button.class);
    leaveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickLeaveBtn();
      }
    });
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.album_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_btn, "field 'mMenuBtn' and method 'OnClickMenuBtn'");
    target.mMenuBtn = Utils.castView(view, R.id.menu_btn, "field 'mMenuBtn'", ImageView.class);
    menuBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickMenuBtn();
      }
    });
    target.mAlbumPhotoEmpty = Utils.findRequiredViewAsType(source, R.id.album_photo_empty, "field 'mAlbumPhotoEmpty'", LinearLayout.class);
    target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'mActionLayout'", RelativeLayout.class);
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    target.mIvDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    // The back button only gets a click handler, so it is found but never cast or stored on
    // target.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'OnClickBackBtn'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickBackBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is cleared at the end of unbind, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mErrorLinearLayout = null;
    target.mStatusTextView = null;
    target.mLeaveButton = null;
    target.mRecycler = null;
    target.mTitle = null;
    target.mMenuBtn = null;
    target.mAlbumPhotoEmpty = null;
    target.mActionLayout = null;
    target.mIvShare = null;
    target.mIvDownload = null;
    target.mIvDelete = null;

    // The anonymous listeners capture target, so removing them stops these views from keeping the
    // fragment reachable after unbind.
    leaveBtnView.setOnClickListener(null);
    leaveBtnView = null;
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    this.target = null;
  }
}
