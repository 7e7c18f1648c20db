/*
 * Binds the feed fragment's list and progress bar to views in its inflated layout, and sets both
 * fields to null again on unbind. One binding lasts for one inflation.
 */
package com.braririo.android.kiwigarden.pet.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

/**
 * Binding for FeedFragment. It fills the view fields from the inflated layout and clears them on
 * unbind.
 */
public class FeedFragment_ViewBinding<T extends FeedFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FeedFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws when the id is absent or the view is not of the stated class, naming the
    // field in the message.
    target.mFeedRecycler = Utils.findRequiredViewAsType(source, R.id.feed_recycler, "field 'mFeedRecycler'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this line with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mFeedRecycler = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
