/*
 * Shows the log-off web page, whose address comes from a string resource, in a WebView that fills
 * the fragment, with a back button and no toolbar or bottom bar. The page is loaded as soon as the
 * view is created. The back button pops this fragment's back stack when it has entries and
 * otherwise hands back handling to the activity.
 */
package com.braririo.android.kiwigarden.settings.logoff;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.BaseFragment;
import com.braririo.android.kiwigarden.R;

public class LogOffFragment extends BaseFragment {
  @BindView(R.id.log_off_webview)
  WebView mLogOffWebView;

  /**
   * The sku is stored in the arguments under the "SKU" key.
   */
  public static LogOffFragment newInstance(String sku) {
    LogOffFragment fragment = new LogOffFragment();
    Bundle args = new Bundle();
    args.putString("SKU", sku);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void onCreateViewInit(View root, Bundle savedInstanceState) {
    ButterKnife.bind(this, root);

    String SKU = getArguments().getString("SKU");

    mLogOffWebView.getSettings().setJavaScriptEnabled(true);
    mLogOffWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    // Wide viewport with overview mode makes the page lay out at its own width and then scale to
    // fit the screen.
    mLogOffWebView.getSettings().setUseWideViewPort(true);
    mLogOffWebView.getSettings().setLoadWithOverviewMode(true);
    // A plain WebViewClient keeps link navigation inside this WebView rather than handing URLs to
    // another app.
    mLogOffWebView.setWebViewClient(new WebViewClient());
    mLogOffWebView.loadUrl(getResources().getString(R.string.settings_log_off_url));
  }

  @Override
  protected boolean requireBottombar() {
    return false;
  }

  @Override
  protected boolean requireToolbar() {
    return false;
  }

  @OnClick(R.id.btn_backward)
  public void OnClick() {
    // With an empty back stack there is nothing to pop, so the activity's back handling closes
    // this screen instead.
    if (getFragmentManager().getBackStackEntryCount() == 0) getActivity().onBackPressed();
    else getFragmentManager().popBackStack();
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_log_off;
  }

  @Override
  protected boolean shouldHideNavigationBar() {
    return false;
  }

}
