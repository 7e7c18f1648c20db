/*
 * Declares presenter and view abstract types for three call screens: outgoing dial, incoming ring
 * and failed call. Each presenter extends BasePresenter typed by its view, and each view extends
 * BaseView typed by its presenter, so each pair refers to each other through those generic bases.
 * Implementations supply every behaviour; none is defined here.
 */
package com.braririo.android.kiwigarden.videocall;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface DialContract {
    //region outgoing call presenter
    abstract class OutgoingCallPresenter extends BasePresenter<OutgoingCallView> {
        public abstract void startDial();
        public abstract void stopDial();
    }

    /**
     * An outgoing view only has to be able to close itself.
     */
    abstract class OutgoingCallView extends BaseView<OutgoingCallPresenter> {
        public abstract void finish();
    }
    //endregion

    //region incoming call presenter
    abstract class IncomingCallPresenter extends BasePresenter<IncomingCallView> {
        public abstract void onClickAnswerButton();
        public abstract void onClickRejectButton();
    }

    /**
     * Accept and reject each have a matching service notification on the view side.
     */
    abstract class IncomingCallView extends BaseView<IncomingCallPresenter> {
        public abstract void showVideoCall();
        public abstract void finish();
        public abstract void notifyServiceAcceptCall();
        public abstract void notifyServiceRejectCall();
    }
    //endregion

    //region failed call presenter
    abstract class FailPresenter extends BasePresenter<FailView> {
        public abstract void redial();
        public abstract void exit();
    }

    /**
     * Besides closing, a failed view must be able to switch back to the outgoing screen.
     */
    abstract class FailView extends BaseView<FailPresenter> {
        public abstract void finish();
        public abstract void showOutgoingUi();
    }
    //endregion
}
