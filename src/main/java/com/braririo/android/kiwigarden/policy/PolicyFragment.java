/*
 * Shows a full-screen policy page in a WebView with no toolbar, bottom bar or hidden navigation
 * bar. The SKU passed to newInstance travels in the fragment arguments; onCreateViewInit binds the
 * views, sets up the WebView and loads one of two URL string resources based on that SKU. The back
 * button pops this fragment's manager back stack, or passes the press to the activity when that
 * stack is empty.
 */
package com.braririo.android.kiwigarden.policy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.BaseFragment;
import com.braririo.android.kiwigarden.R;

public class PolicyFragment extends BaseFragment {
    /**
     * Bundle key that newInstance writes and onCreateViewInit reads; both must use the same
     * string.
     */
    private static final String EXTRA_SKU = "SKU";
    @BindView(R.id.policy_webview)
    WebView mPolicyWebView;

    /**
     * Use this factory so the SKU is kept in the arguments, which Android restores when it
     * recreates the fragment.
     */
    public static PolicyFragment newInstance(String sku) {
        PolicyFragment policyFragment = new PolicyFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SKU,sku);
        policyFragment.setArguments(bundle);
        return policyFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_policy;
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
        // Binding must run first, because mPolicyWebView stays null until it does.
        ButterKnife.bind(this, view);
        String sku = getArguments().getString(EXTRA_SKU);
        mPolicyWebView.getSettings().setJavaScriptEnabled(true);
        mPolicyWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mPolicyWebView.getSettings().setUseWideViewPort(true); //將圖片調整到適合webview的大小
        mPolicyWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        mPolicyWebView.setWebViewClient(new WebViewClient());
        // Only the exact string 1SFKR picks the stage-five page; a null or any other SKU loads the
        // default page.
        if ("1SFKR".equals(sku)) {
            mPolicyWebView.loadUrl(getResources().getString(R.string.stage_five_policy_url));
        } else {
            mPolicyWebView.loadUrl(getResources().getString(R.string.nuwa_policy_url));
        }
    }

    @OnClick(R.id.btn_backward)
    public void OnClick() {
        // With nothing on the back stack there is nothing to pop, so the activity handles the back
        // press itself.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }

}
