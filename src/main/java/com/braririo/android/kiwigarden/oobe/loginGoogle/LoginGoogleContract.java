/*
 * Declares the presenter and view of the Google login screen as abstract classes, each typed on
 * the other through BasePresenter<View> and BaseView<Presenter>. The presenter connects a robot,
 * handles scanned QR text and reports unresolved contacts, and the view offers one show method per
 * next screen or dialog.
 */
package com.braririo.android.kiwigarden.oobe.loginGoogle;

import android.view.KeyEvent;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Robot;

/**
 * MVP pairing for the Google login screen.
 */
public interface LoginGoogleContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract void connectRobot(Robot robot);

        public abstract void processQrCodeResult(String content);

        public abstract String getUnresolvedContacts();
    }

    abstract class View extends BaseView<Presenter> {
        /**
         * Package-private and abstract, so only a View subclass in this same package can implement
         * it.
         */
        abstract boolean onKeyDown(int keyCode, KeyEvent event);

        public abstract void showHomeUi();

        public abstract void showAddContactUi(String linkKey, boolean isContactLink);

        /**
         * Takes a String, the same type getUnresolvedContacts returns.
         */
        public abstract void showOobeContactUi(String unresolvedContacts);

        public abstract void showNoSearchResultUi();

        public abstract void showNotifyRobotNeedInitDialog();

        public abstract void showLinkQrCodeErrorDialog();

        public abstract void showIntro4Ui();
    }
}
