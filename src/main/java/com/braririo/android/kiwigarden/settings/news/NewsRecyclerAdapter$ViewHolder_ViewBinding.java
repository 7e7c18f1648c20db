/*
 * Fills a news row's holder from its item view. The constructor looks up the row layout and the
 * title and content text views by id and stores them in the holder's fields; unbind clears those
 * fields again.
 */
package com.braririo.android.kiwigarden.settings.news;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class NewsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewsRecyclerAdapter.ViewHolder target;

  public NewsRecyclerAdapter$ViewHolder_ViewBinding(NewsRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mRlNews = Utils.findRequiredViewAsType(source, R.id.news_layout, "field 'mRlNews'", RelativeLayout.class);
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsRecyclerAdapter.ViewHolder target = this.target;
    // Each binding may be unbound once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlNews = null;
    target.mNewsTitle = null;
    target.mNewsContent = null;
  }
}
