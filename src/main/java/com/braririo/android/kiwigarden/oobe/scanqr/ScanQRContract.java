/*
 * Pairs an abstract view with a presenter that turns scanned QR text into the next login screen,
 * sets an activity result, or clears stored login state.
 */
package com.braririo.android.kiwigarden.oobe.scanqr;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface ScanQRContract {
    abstract class View extends BaseView<Presenter> {

    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void startLoginView(String qrText);

        public abstract void sendResult(String result, String data);

        public abstract void resetLoginInfo();
    }
}
