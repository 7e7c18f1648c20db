/*
 * Shows a privacy policy page in a WebView, choosing the URL resource from the SKU passed in its
 * arguments, and adds a back button. It must be created through newInstance so that the "SKU"
 * argument exists.
 */
package com.braririo.android.kiwigarden.policy.privacy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.braririo.android.kiwigarden.BaseFragment;
import com.braririo.android.kiwigarden.R;

public class PrivacyFragment extends BaseFragment {

    private ImageView mBackImgView;
    private WebView mPrivacyWebView;

    /**
     * Stores the SKU under the "SKU" key read back in onCreateViewInit; a null SKU is stored as is
     * and leads to the default policy page.
     */
    public static PrivacyFragment newInstance(String sku) {
        PrivacyFragment fragment = new PrivacyFragment();
        Bundle data = new Bundle();
        data.putString("SKU",sku);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return false;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_policy;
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
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        mPrivacyWebView = view.findViewById(R.id.privacy_webview);
        mBackImgView = view.findViewById(R.id.btn_backward);
        // getArguments() is non-null only when the fragment was built by newInstance.
        String sku = getArguments().getString("SKU");
        mPrivacyWebView.getSettings().setJavaScriptEnabled(true);
        mPrivacyWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport plus overview mode make the page fit the screen width.
        mPrivacyWebView.getSettings().setUseWideViewPort(true);
        mPrivacyWebView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mPrivacyWebView.setWebViewClient(new WebViewClient());

        // Calling equals on the literals means a null SKU falls through to nuwa_policy_url.
        if("1SFKR".equals(sku) || "1WPKR".equals(sku)){
            mPrivacyWebView.loadUrl(getResources().getString(R.string.stage_five_policy_url));
        }
        else{
            mPrivacyWebView.loadUrl(getResources().getString(R.string.nuwa_policy_url));
        }


        mBackImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing on the back stack the activity's own back handling runs; otherwise
                // only the top fragment transaction is popped.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().onBackPressed();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }
}
