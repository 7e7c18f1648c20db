/*
 * Loads an OAuth page into a NuwaOAuthWebView through a fluent Builder. The caller sets the URI,
 * web view, client and optional headers in any order, then calls show. show is the only step that
 * touches the view.
 */
package com.braririo.lib.nuwaoauthjavaclient;

import android.net.Uri;

import com.braririo.lib.nuwaoauthjavaclient.view.NuwaOAuthWebView;

import java.util.Map;

public class NuwaOAuthClient {
    private static final String TAG = NuwaOAuthClient.class.getSimpleName();

    public final static class Builder {
        private Uri uri;
        private Map<String, String> header;
        private NuwaOAuthWebView webView;
        private NuwaWebViewClient webViewClient;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setHeader(Map<String, String> authHeader) {
            this.header = authHeader;
            return this;
        }

        public Builder setWebView(NuwaOAuthWebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setWebViewClient(NuwaWebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }


        /**
         * uri, webView and webViewClient are required, and UnsupportedOperationException is thrown
         * when any of them is null. The client is attached before loading, so it is in place for
         * this load. Headers are sent only when set. show returns the same builder, so calling it
         * again reloads the page.
         */
        public Builder show() {
            if (uri != null && webView != null && webViewClient != null) {
                webView.setWebViewClient(webViewClient);

                if (header != null) {
                    webView.loadUrl(String.valueOf(uri), header);
                } else {
                    webView.loadUrl(String.valueOf(uri));
                }
                return this;
            }
            throw new UnsupportedOperationException("Need to set uri, web view and web client.");
        }
    }


}
