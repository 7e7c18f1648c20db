/*
 * Wires a NewsContentFragment to its layout. The constructor looks up the title, date and content
 * text views by id, stores them in the fragment's fields, and routes back-button clicks to
 * onClickBackBtn. unbind undoes all of this and may run only once per binding.
 */
package com.braririo.android.kiwigarden.settings.news;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class NewsContentFragment_ViewBinding implements Unbinder {
  private NewsContentFragment target;

  /**
   * Holds the back button so unbind can remove its click listener.
   */
  private View view7f0a02ce;

  public NewsContentFragment_ViewBinding(final NewsContentFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_content_title, "field 'mTvTitle'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_news_content_date, "field 'mTvDate'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_news_content_content, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_news_back_btn, "method 'onClickBackBtn'");
    view7f0a02ce = view;
    // The debouncing listener ignores a click that comes before the previous one has been handled,
    // so a double tap does not go back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackBtn();
      }
    });
  }

  @Override
  public void unbind() {
    NewsContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvDate = null;
    target.mTvContent = null;

    view7f0a02ce.setOnClickListener(null);
    view7f0a02ce = null;
  }
}
