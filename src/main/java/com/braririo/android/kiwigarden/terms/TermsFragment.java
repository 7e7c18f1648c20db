/*
 * Shows a full-screen terms page in a WebView with no toolbar, bottom bar or hidden navigation
 * bar. newInstance stores the SKU in the fragment arguments; onCreateViewInit binds the views,
 * sets up the WebView and loads one of two URL string resources based on that SKU. The back button
 * pops this fragment's manager back stack, or passes the press to the activity when that stack is
 * empty.
 */
package com.braririo.android.kiwigarden.terms;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.BaseFragment;
import com.braririo.android.kiwigarden.R;

public class TermsFragment extends BaseFragment {
    /**
     * Bundle key that newInstance writes and onCreateViewInit reads; both must use the same
     * string.
     */
    private static final String EXTRA_SKU = "SKU";

    @BindView(R.id.terms_webview)
    WebView mTermsWebView;

    /**
     * Use this factory so the SKU is kept in the arguments, which Android restores when it
     * recreates the fragment.
     */
    public static TermsFragment newInstance(String sku) {
        TermsFragment termsFragment = new TermsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SKU,sku);
        termsFragment.setArguments(bundle);
        return termsFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_terms;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return false;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Binding must run first, because mTermsWebView stays null until it does.
        ButterKnife.bind(this, view);
        String sku = getArguments().getString(EXTRA_SKU);
        mTermsWebView.getSettings().setJavaScriptEnabled(true);
        mTermsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mTermsWebView.getSettings().setUseWideViewPort(true); //將圖片調整到適合webview的大小
        mTermsWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening
        // another app.
        mTermsWebView.setWebViewClient(new WebViewClient());

        // Only the exact string 1SFKR picks the stage-five terms; a null or any other SKU loads
        // the default terms.
        if ("1SFKR".equals(sku)) {
            mTermsWebView.loadUrl(getResources().getString(R.string.stage_five_terms_url));
        } else {
            mTermsWebView.loadUrl(getResources().getString(R.string.nuwa_terms_url));
        }
    }

    @OnClick(R.id.btn_backward)
    public void OnClick() {
        // An empty back stack leaves nothing to pop, so the activity handles the back press
        // instead.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }

}
