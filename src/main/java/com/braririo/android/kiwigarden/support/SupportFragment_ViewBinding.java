/*
 * Binds a SupportFragment to its inflated layout. The constructor looks up the WebView, progress
 * bar and retry layout by id and stores them in the fragment's fields. It also wires the backward
 * button to onClickBack, and unbind reverses all of this. One binding instance serves one bind and
 * unbind cycle.
 */
package com.braririo.android.kiwigarden.support;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class SupportFragment_ViewBinding implements Unbinder {
    private SupportFragment target;

    private View btnBackward;

    public SupportFragment_ViewBinding(final SupportFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted string names the field in that error.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.support_webview, "field 'mWebView'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.support_progressbar, "field 'mProgressBar'", ProgressBar.class);
        target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.retry_layout, "field 'mRetryLayout'", LinearLayout.class);
        btnBackward = Utils.findRequiredView(source, R.id.btn_backward, "method 'onClickBack'");
        // The debouncing listener ignores a click that arrives right after another one, so a quick
        // double tap calls onClickBack once.
        btnBackward.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    public void unbind() {
        SupportFragment target = this.target;
        // A second unbind fails fast with IllegalStateException.
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing these references releases the fragment and its views so they can be
        // garbage-collected once the view is gone.
        this.target = null;

        target.mWebView = null;
        target.mProgressBar = null;
        target.mRetryLayout = null;

        btnBackward.setOnClickListener(null);
        btnBackward = null;
    }
}
