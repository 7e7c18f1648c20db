/*
 * Fills the four view fields of FeedRecyclerAdapter.ViewHolder from an item layout by id and
 * clears them again on unbind; the fields are package-private, so this class in the same package
 * can assign them.
 */
package com.braririo.android.kiwigarden.pet.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class FeedRecyclerAdapter$ViewHolder_ViewBinding<T extends FeedRecyclerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FeedRecyclerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // appears in that error.
    target.mRecognitionName = Utils.findRequiredViewAsType(source, R.id.recognition_name, "field 'mRecognitionName'", TextView.class);
    target.mRecognition = Utils.findRequiredViewAsType(source, R.id.recognition_imageView, "field 'mRecognition'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.recognition_progress, "field 'mProgress'", ProgressBar.class);
    target.mRecognitionSatiety = Utils.findRequiredViewAsType(source, R.id.recognition_satiety, "field 'mRecognitionSatiety'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecognitionName = null;
    target.mRecognition = null;
    target.mProgress = null;
    target.mRecognitionSatiety = null;

    this.target = null;
  }
}
