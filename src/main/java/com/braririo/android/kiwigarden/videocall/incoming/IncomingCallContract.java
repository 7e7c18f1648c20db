/*
 * Pairs the incoming-call presenter, which answers, rejects or drops a ringing call, with a view
 * that can close itself or open the video call screen.
 */
package com.braririo.android.kiwigarden.videocall.incoming;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface IncomingCallContract {

    abstract class Presenter extends BasePresenter<View> {

        abstract public void answer();

        abstract public void reject();

        abstract public void cancelIncomingCall();
    }

    abstract class View extends BaseView<Presenter> {

        abstract public void finish();

        abstract public void showVideoCallUi();
    }
}
