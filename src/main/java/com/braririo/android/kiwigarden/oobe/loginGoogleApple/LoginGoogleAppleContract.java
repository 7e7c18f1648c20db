/*
 * Declares the abstract presenter and view for this screen. LoginGoogleAppleActivity builds the
 * presenter and attaches the fragment as its view. After the profile loads, it calls
 * processQrCodeResult when a stored QR result is non-empty, and otherwise calls connectRobot with
 * the stored robot.
 */
package com.braririo.android.kiwigarden.oobe.loginGoogleApple;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Robot;

/**
 * MVP pairing for the Google and Apple login screen.
 */
public interface LoginGoogleAppleContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract String getUnresolvedContacts();

        /**
         * May be passed null when no robot was stored.
         */
        public abstract void connectRobot(Robot robot);

        public abstract void resetLoginInfo();

        public abstract void processQrCodeResult(String code);
    }

    abstract class View extends BaseView<Presenter> {
        public abstract void showHomeUi();

        public abstract void showAddContactUi(String qrCode, boolean isContactQrcode);

        public abstract void showOobeContactUi(String unresolvedContacts);

        public abstract void showNotifyRobotNeedInitDialog();

        public abstract void showIntro4Ui();
    }
}
