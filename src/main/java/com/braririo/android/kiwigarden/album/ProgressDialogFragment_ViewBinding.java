/*
 * Looks up the dialog's five view fields in the given root view when constructed, and nulls them
 * again on unbind so the fragment no longer holds those views.
 */
package com.braririo.android.kiwigarden.album;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.braririo.android.kiwigarden.R;

/**
 * Binds the progress dialog's view fields to its layout; unbind releases them again.
 */
public class ProgressDialogFragment_ViewBinding implements Unbinder {
  private ProgressDialogFragment target;

  @UiThread
  public ProgressDialogFragment_ViewBinding(ProgressDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is absent or of
    // another type, so the layout must contain all five views.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'mTitleTextView'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_progress_bar, "field 'mProgress'", ProgressBar.class);
    target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.progress_textview, "field 'mProgressTextView'", TextView.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.total_textview, "field 'mTotalTextView'", TextView.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'mCancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressDialogFragment target = this.target;
    // A second unbind throws because target is cleared first; the local copy lets the fields be
    // nulled after that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mProgress = null;
    target.mProgressTextView = null;
    target.mTotalTextView = null;
    target.mCancelButton = null;
  }
}
