package com.braririo.lib.nuwaoauthjavaclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.braririo.lib.backend.BackendClientFactory;

import java.util.Map;

/**
 * The web view that shows the OAuth login pages. Pages of the backend are loaded through the
 * backend setting.
 */
public class NuwaOAuthWebView extends WebView {
    public NuwaOAuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(resolve(url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(resolve(url), additionalHttpHeaders);
    }

    private static String resolve(String url) {
        return url.startsWith("http") ? BackendClientFactory.resolve(url) : url;
    }
}
