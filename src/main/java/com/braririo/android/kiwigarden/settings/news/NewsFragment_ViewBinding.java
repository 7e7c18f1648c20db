/*
 * Wires a NewsFragment to its inflated view tree. The constructor looks up the news list and the
 * progress bar and stores them in the fragment's fields, then hooks the back button to the
 * fragment's onClickBackBtn. unbind() reverses all of this once, and the fragment must not touch
 * those fields afterwards.
 */
package com.braririo.android.kiwigarden.settings.news;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class NewsFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind(), so a null here means the bindings are already gone.
     */
    private NewsFragment target;

    /**
     * Kept so that unbind() can detach the click listener from the same view.
     */
    private View settingsNewsBackBtn;

    public NewsFragment_ViewBinding(final NewsFragment target, View source) {
        this.target = target;

        // The required-view lookups throw if the layout lacks the id or the view has another type,
        // and the quoted text names the member in that error.
        target.mNewsRecycler = Utils.findRequiredViewAsType(source, R.id.news_recycler, "field 'mNewsRecycler'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.settings_news_back_btn, "method 'onClickBackBtn'");
        settingsNewsBackBtn = view;
        // The debouncing listener drops repeat clicks that arrive before the first one has been
        // handled, so onClickBackBtn does not run twice for one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBackBtn();
            }
        });
    }

    @Override
    public void unbind() {
        NewsFragment target = this.target;
        // A second unbind() fails fast instead of nulling fields a new binding may own.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNewsRecycler = null;
        target.mProgressBar = null;

        // Removing the listener drops the anonymous class's reference to the fragment, so the view
        // cannot keep the fragment alive.
        settingsNewsBackBtn.setOnClickListener(null);
        settingsNewsBackBtn = null;
    }
}
