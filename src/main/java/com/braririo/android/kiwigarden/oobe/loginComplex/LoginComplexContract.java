/*
 * Pairs the login screen's presenter and view as abstract classes. The presenter exposes robot
 * connection, QR-result processing and authorization actions that the activity and fragment call,
 * and the view exposes the screens and dialogs the presenter can show.
 */
package com.braririo.android.kiwigarden.oobe.loginComplex;

import android.view.KeyEvent;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Robot;

public interface LoginComplexContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract void cancelMijiaAuthorization();

        public abstract void startMijiaAuthorization();

        public abstract void connectRobot(Robot robot);

        public abstract void processQrCodeResult(String qRCodeResult);

        public abstract String getUnresolvedContacts();
    }

    abstract class View extends BaseView<Presenter> {
        public abstract void showHomeUi();

        public abstract void showOobeContactUi(String robotOwnerId);

        public abstract void showAddContactUi(String userId, boolean isOwner);

        public abstract void showIntro4Ui();

        public abstract void showMijiaAuthFailDialog(String deviceTotal);

        public abstract void showLinkQrCodeErrorDialog();

        public abstract void showNoSearchResultUi();

        public abstract void showNotifyRobotNeedInitDialog();

        public abstract void showMijiaAuthDialog();

        /**
         * This abstract method is package-private, so a concrete View subclass can only implement
         * it from inside this package.
         */
        abstract boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
