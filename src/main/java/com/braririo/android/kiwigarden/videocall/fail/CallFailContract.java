/*
 * Defines the failure screen's two reason codes and a presenter and view pair, in which the
 * presenter runs a countdown and the view closes the screen when told.
 */
package com.braririo.android.kiwigarden.videocall.fail;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface CallFailContract {

    int REASON_CALL_CANCELED = 0;
    int REASON_CALLEE_OFFLINE = 1;

    abstract class Presenter extends BasePresenter<View> {
        abstract public void countDownToDisappear();
    }

    abstract class View extends BaseView<Presenter> {
        abstract public void finish();

    }
}
