/*
 * Declares the outgoing-call MVP pair: the presenter dials, cancels and reports whether dialing is
 * live, and the view shows the call UI and closes its screen.
 */
package com.braririo.android.kiwigarden.videocall.outgoing;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface OutgoingCallContract {
    abstract class Presenter extends BasePresenter<View> {

        public abstract void call(String robotId);

        public abstract void cancel();

        public abstract boolean isDailing();
    }

    abstract class View extends BaseView<Presenter> {

        public abstract void showVideoCallUi();


        public abstract void finish();
    }
}
