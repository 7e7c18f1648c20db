/*
 * Displays the terms of use in a WebView and picks one of two terms URLs by the SKU id in its
 * arguments. A back button unwinds the fragment back stack, or goes back in the activity when the
 * stack is empty.
 */
package com.braririo.android.kiwigarden.policy.terms;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.braririo.android.kiwigarden.BaseFragment;
import com.braririo.android.kiwigarden.R;

public class TermsFragment extends BaseFragment {

    private WebView mTermsWebView;
    private ImageView mBackImgView;


    /**
     * The SKU id is stored under the "SKU" argument key, which onCreateViewInit reads back. A null
     * id is allowed and leads to the default terms URL.
     */
    public static TermsFragment newInstance(String sku_id) {
        TermsFragment fragment = new TermsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SKU", sku_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_terms;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        mTermsWebView = (WebView) view.findViewById(R.id.terms_webview);
        mBackImgView = (ImageView) view.findViewById(R.id.btn_backward);

        String sku_id = getArguments().getString("SKU");

        mTermsWebView.getSettings().setJavaScriptEnabled(true);
        mTermsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport plus overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        mTermsWebView.getSettings().setUseWideViewPort(true);
        mTermsWebView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mTermsWebView.setWebViewClient(new WebViewClient());
        // Only the two listed SKU ids get the stage-five terms URL. Any other id, including null,
        // falls through to the nuwa terms URL.
        if ("1SFKR".equals(sku_id) || "1WPKR".equals(sku_id)) {
            mTermsWebView.loadUrl(getResources().getString(R.string.stage_five_terms_url));
        } else {
            mTermsWebView.loadUrl(getResources().getString(R.string.nuwa_terms_url));
        }

        // Button onClick
        mBackImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no fragment on the back stack the press is passed to the activity;
                // otherwise only the top fragment is popped.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().onBackPressed();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });

    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return false;
    }
}
