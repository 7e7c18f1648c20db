package com.braririo.lib.nuwaoauthjavaclient;

import android.webkit.WebViewClient;

/**
 * Web view client of the OAuth login pages; the login screen overrides the callbacks it needs.
 */
public class NuwaWebViewClient extends WebViewClient {
}
