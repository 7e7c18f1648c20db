/*
 * Declares the two sides of the login screen as abstract classes: a Presenter built on
 * BasePresenter<View> and a View built on BaseView<Presenter>, each typed to the other. The
 * presenter side loads the provider web login pages into a NuwaOAuthWebView, saves authorization
 * taken from URLs, loads the user profile, handles Mijia authorization, processes QR results and
 * connects robots. The view side declares the matching screens, retry state and dialogs. In this
 * document, LoginActivity creates a LoginPresenter, attaches the LoginFragment as its view, sends
 * scan results to it and passes key events to the view's onKeyDown.
 */
package com.braririo.android.kiwigarden.oobe.login;

import android.view.KeyEvent;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.lib.nuwaoauthjavaclient.NuwaWebViewClient;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;
import com.braririo.lib.nuwaoauthjavaclient.view.NuwaOAuthWebView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface LoginContract {

    abstract class Presenter extends BasePresenter<View> {

        /**
         * Each page loader receives both the web view client and the web view it should drive,
         * instead of holding them itself.
         */
        abstract void loadAuthPage(NuwaWebViewClient nuwaWebViewClient, NuwaOAuthWebView webView);

        abstract void onStartLoadingPage();

        abstract void onFinishLoadingPage();

        abstract void onLoadPageError();

        public abstract void startMijiaAuthorization();

        abstract void loadXiaoMiLoginPage(NuwaWebViewClient nuwaWebViewClient, NuwaOAuthWebView webView);

        /**
         * Nuwa Login
         */
        abstract void loadNuwaLoginPage(NuwaWebViewClient nuwaWebViewClient, NuwaOAuthWebView webView);

        /**
         * Takes the same client and web view as the loaders, so a retry can reload into the
         * existing web view.
         */
        abstract void retryLogin(NuwaWebViewClient nuwaWebViewClient, NuwaOAuthWebView webView);

        /**
         * The profile is delivered through the listener rather than returned by the call.
         */
        abstract void loadUserProfile(OnLoadProfileListener listener);

        /**
         * Takes a URL string, and the Xiaomi authorization found in it is saved.
         * saveNuwaOAuthorizeFromUrl below does the same for Nuwa.
         */
        abstract void saveXiaomiOAuthorizeFromUrl(String url);

        public abstract void processQrCodeResult(String qrCodeResult);

        interface OnLoadProfileListener {
            void onLoad(NuwaUserProfile nuwaUserProfile);
        }

        public abstract void cancelMijiaAuthorization();

        abstract void saveNuwaOAuthorizeFromUrl(String url);

        /**
         * Apple Login
         */
        abstract void loadAppleLoginPage(NuwaWebViewClient nuwaWebViewClient, NuwaOAuthWebView webView);

        /**
         * LoginActivity calls this with the stored Wi-Fi scan Robot when no QR text was saved.
         */
        public abstract void connectRobot(Robot robot);

        public abstract String getUnresolvedContacts();
    }

    /**
     * The view side of the contract, implemented in this document by LoginFragment.
     */
    abstract class View extends BaseView<Presenter> {
        abstract void showWebPage();

        abstract void hideWebPage();

        abstract void showRetryUi();

        abstract void hideRetryUi();

        public abstract void showHomeUi();

        public abstract void showIntro4Ui();

        abstract void startSearchRobotView();

        public abstract void showNuwaLoginFailDialog();

        /**
         * Returns true when the view consumed the key. LoginActivity then ends handling instead of
         * passing the key on.
         */
        abstract boolean onKeyDown(int keyCode, KeyEvent event);

        /**
         * The flag tells the view which kind of robot the contact screen is for.
         */
        public abstract void showAddContactUi(String contactName, boolean isKebbi);

        public abstract void showMijiaAuthFailDialog(String errorMsg);

        public abstract void showMijiaAuthDialog();

        public abstract void showOobeContactUi(String contactName);
    }
}
