/*
 * Pairs an abstract presenter and view for the login screen. The presenter, typed to this View,
 * takes authorization, QR code values and robot connection requests. The view exposes the screens
 * and dialogs the presenter can switch to.
 */
package com.braririo.android.kiwigarden.oobe.loginXiaomi;

import android.view.KeyEvent;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Robot;

public interface LoginXiaomiContract {

    abstract class Presenter extends BasePresenter<View> {

        public abstract void startMijiaAuthorization();

        public abstract void cancelMijiaAuthorization();

        public abstract void processQrCodeResult(String qrCodeValue);

        public abstract void connectRobot(Robot robot);

        public abstract String getUnresolvedContacts();
    }

    abstract class View extends BaseView<Presenter> {
        /**
         * Package-private, so only classes in this package can implement or call it.
         */
        abstract boolean onKeyDown(int keyCode, KeyEvent event);

        public abstract void showHomeUi();
        public abstract void showAddContactUi(String qrCodeValue, boolean isContactQrCode);
        public abstract void showOobeContactUi(String unresolved);
        public abstract void showMijiaAuthDialog();
        public abstract void showMijiaAuthFailDialog(String msg);
        public abstract void showNoSearchResultUi();
        public abstract void showNotifyRobotNeedInitDialog();
        public abstract void showLinkQrCodeErrorDialog();
        public abstract void showIntro4Ui();
    }
}
