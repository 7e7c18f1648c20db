/*
 * Pairs the remote control screen's view and presenter. The view reports stick, button and sticker
 * input to the presenter, and the presenter answers by highlighting the sync button and enabling
 * or disabling the left-hand stick.
 */
package com.braririo.android.kiwigarden.remote;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Sticker;

public interface RemoteControlContract {
    abstract class ControlView extends BaseView<ControlPresenter> {
        public abstract void highlightSyncButton(boolean highlight);

        public abstract void enableLeftHandStick(boolean enable);
    }

    abstract class ControlPresenter extends BasePresenter<ControlView> {
        /**
         * hasMoved comes as false on every head stick event sent by the fragment.
         */
        public abstract void onControlHead(float x, boolean hasMoved);

        public abstract void onControlLeftHand(int x, int y);

        public abstract void onControlRightHand(int x, int y);

        /**
         * dy comes before dx. The fragment passes the move translator's first and second results
         * in that order.
         */
        public abstract void onControlMove(float dy, float dx);

        public abstract void syncHands(boolean sync);

        public abstract void onReset();

        public abstract void onPlaySticker(Sticker sticker);

        /**
         * The hosting activity calls this before detaching the view when it is destroyed.
         */
        public abstract void disconnect();
    }
}
