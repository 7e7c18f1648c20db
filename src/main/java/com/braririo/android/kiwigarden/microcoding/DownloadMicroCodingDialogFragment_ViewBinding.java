/*
 * Butter Knife binding for DownloadMicroCodingDialogFragment. The constructor looks up seven views
 * in the inflated layout and assigns them to the fragment's fields, and unbind sets those fields
 * back to null. The binding keeps a reference to the fragment until unbind, which may be called
 * only once.
 */
package com.braririo.android.kiwigarden.microcoding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class DownloadMicroCodingDialogFragment_ViewBinding implements Unbinder {
  private DownloadMicroCodingDialogFragment target;

  public DownloadMicroCodingDialogFragment_ViewBinding(DownloadMicroCodingDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type; the quoted text names
    // the field in that message. Note pbLoadingProgressLayout comes from pb_loading_layout as a
    // LinearLayout.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.pbLoadingProgress = Utils.findRequiredViewAsType(source, R.id.pb_loading_progress, "field 'pbLoadingProgress'", ProgressBar.class);
    target.pbLoadingProgressLayout = Utils.findRequiredViewAsType(source, R.id.pb_loading_layout, "field 'pbLoadingProgressLayout'", LinearLayout.class);
    target.pbLoadingProgressText = Utils.findRequiredViewAsType(source, R.id.pb_loading_progress_text, "field 'pbLoadingProgressText'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadMicroCodingDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so that a second unbind throws, while the local copy is
    // still used for the clearing below.
    this.target = null;

    target.tvTitle = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.pbLoading = null;
    target.pbLoadingProgress = null;
    target.pbLoadingProgressLayout = null;
    target.pbLoadingProgressText = null;
  }
}
