/*
 * Shows a product-specific support page in a WebView, with a progress bar and a retry panel.
 * onCreate fetches the app properties. onCreateViewInit then installs a WebViewClient, configures
 * the WebView and picks the start URL from the PRODUCT property, showing the retry panel when the
 * product is not recognised. The client opens Play Store detail links outside the WebView and
 * wraps PDF links in an embedded viewer. It switches between page and retry panel with showError
 * and hideError, using a flag so that a failed main-frame load stays visible after onPageFinished.
 * Back presses step through WebView history before reaching the activity.
 */
package com.braririo.android.kiwigarden.support;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;

public class SupportFragment extends BaseFragment {
    private static final String TAG = SupportFragment.class.getSimpleName();

    @BindView(R.id.support_webview)
    WebView mWebView;

    @BindView(R.id.support_progressbar)
    ProgressBar mProgressBar;

    @BindView(R.id.retry_layout)
    LinearLayout mRetryLayout;

    AppProperties mAppProperties;

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be a KGApplication, and getContext() is
        // attached by the time onCreate runs.
        mAppProperties = ((KGApplication) getContext().getApplicationContext()).getAppProperties();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_support;
    }

    @Override
    public void onCreateViewInit(View view, Bundle savedInstanceState) {
        super.onCreateViewInit(view, savedInstanceState);

        mWebView.setWebViewClient(new WebViewClient() {
            // Set only by a main-frame error and cleared at each page start, so onPageFinished
            // does not hide an error that the same load reported.
            private boolean mMainFrameError;

            // Returning true stops the WebView from loading the URL itself; returning false lets
            // it navigate as usual.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "url = "+url);
                // Play Store detail links open through ACTION_VIEW. A failure, such as no app to
                // handle the link, is only printed, and true is still returned, so the WebView
                // never loads the link itself.
                if (url.startsWith("https://play.google.com/store/apps/details?id")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.endsWith(".pdf")) {
                    String viewerUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
                    // The viewer URL is HTML-escaped so its ampersands and quotes stay valid
                    // inside the src attribute. loadData replaces the current page with a
                    // full-size iframe, so the PDF shows inside this WebView.
                    view.loadData("<iframe src='" + TextUtils.htmlEncode(viewerUrl) + "' width='100%' height='100%' style='border: none;'></iframe>", "text/html", "UTF-8");
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Start clears the retry layout, and finish does too unless the main page failed,
                // so a new load after an error shows the WebView again.
                mMainFrameError = false;
                mProgressBar.setVisibility(View.VISIBLE);
                hideError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                if (!mMainFrameError) {
                    hideError();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.e(TAG, "onReceivedError");
                // Failures of subresources, such as a missing image, are ignored; only a failed
                // main document hides the WebView.
                if (request.isForMainFrame()) {
                    mMainFrameError = true;
                    showError();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error responses are only logged and never show the retry panel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.e(TAG, "onReceivedHttpError = " + request.getUrl().toString() +", code = "+ errorResponse.getStatusCode());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG, "onReceivedSslError");
                // This path leaves mMainFrameError unset, so a later onPageFinished for the same
                // load hides the retry panel again.
                showError();
            }
        });
        // These settings are applied before loadUrl so the first page already uses them; wide
        // viewport together with overview mode fits the page width to the screen.
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.requestFocus();
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Each known product value maps to its own URL string resource. A null or unknown value
        // loads nothing and shows the retry panel.
        String product = mAppProperties.getProperty(PropertyKey.PRODUCT);
        if(TextUtils.equals(product, "DANNY_CN")) {
            mWebView.loadUrl(getResources().getString(R.string.support_url_danny_cn));
        } else if (TextUtils.equals(product, "KEBBI_TW")) {
            mWebView.loadUrl(getResources().getString(R.string.support_url_kebbi_tw));
        } else if (TextUtils.equals(product, "KEBBI_AIR")) {
            mWebView.loadUrl(getResources().getString(R.string.support_url_kebbi_air));
        } else {
            showError();
        }

    }

    /**
     * The WebView and the retry panel are always switched together, so exactly one of them is
     * visible.
     */
    void showError() {
        mWebView.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.VISIBLE);
    }

    void hideError() {
        mWebView.setVisibility(View.VISIBLE);
        mRetryLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_backward)
    void onClickBack() {
        // Sends the on-screen back button through the activity's back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // After destroy the WebView must not be used again until the view is recreated.
        mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when WebView history navigation used up the press, and false so the caller
        // handles it.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
