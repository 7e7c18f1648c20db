/*
 * Binds AlbumFragment's view fields and click handlers to the views under a root view, and undoes
 * it in unbind. The constructor looks up each required view by id, casting it to the field's type,
 * and routes clicks on the leave, menu and back buttons to the fragment's handler methods. unbind
 * nulls every field and detaches those listeners, and it may be called only once.
 */
package com.braririo.android.kiwigarden.album;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class AlbumFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private AlbumFragment target;

  /**
   * Kept so unbind can detach their listeners; the back button has no field on the fragment, so it
   * exists only here.
   */
  private View leaveBtnView;
  private View menuBtnView;
  private View backBtnView;

  @UiThread
  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    this.target = target;

    // Throws when the view is missing or has another type, naming the field in the message.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.album_srLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mErrorLinearLayout = Utils.findRequiredViewAsType(source, R.id.error_page, "field 'mErrorLinearLayout'", LinearLayout.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
    View view;
    // The leave button backs both a field and a click method, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.leave_btn, "field 'mLeaveButton' and method 'OnClickLeaveBtn'");
    target.mLeaveButton = Utils.castView(view, R.id.leave_btn, "field 'mLeaveButton'", Button.class);
    leaveBtnView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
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
      public void doClick(View clickedView) {
        target.OnClickMenuBtn();
      }
    });
    target.mAlbumPhotoEmpty = Utils.findRequiredViewAsType(source, R.id.album_photo_empty, "field 'mAlbumPhotoEmpty'", LinearLayout.class);
    target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'mActionLayout'", RelativeLayout.class);
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    target.mIvDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    // Back is bound only to a method, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'OnClickBackBtn'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClickBackBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumFragment target = this.target;
    // A second unbind fails here instead of touching already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    leaveBtnView.setOnClickListener(null);
    leaveBtnView = null;
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
