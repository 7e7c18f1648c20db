/*
 * Forwards stick and button input from the remote-control view to a RemoteController and logs
 * analytics events for the main actions. The mSynced flag, set by syncHands, makes input from the
 * right-hand stick drive both hands. While hands are synced, the view's left-hand stick is
 * disabled. Disconnect ends the timed analytics event and releases the controller.
 */
package com.braririo.android.kiwigarden.remote;

import android.util.Log;

import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.model.Sticker;
import com.braririo.android.kiwigarden.data.remote.RemoteController;

public class RemoteControlPresenter extends RemoteControlContract.ControlPresenter {
    private static final String TAG = "RemoteControlPresenter";

    private RemoteController mRemoteController;

    /**
     * Stays false until syncHands(true) is called.
     */
    private boolean mSynced = false;

    public RemoteControlPresenter(RemoteController remoteController) {
        mRemoteController = remoteController;
        FlurryAnalyticsHelper.logEvent("bt_remote_controller");
    }

    @Override
    public void onControlHead(float x, boolean hasMoved) {
        mRemoteController.controlHead(x, hasMoved);
    }

    @Override
    public void onControlLeftHand(int x, int y) {
        mRemoteController.controlLeftHand(x, y);
    }

    @Override
    public void onControlRightHand(int x, int y) {
        mRemoteController.controlRightHand(x, y);
        if (mSynced) {
            // The mirrored call negates only x: right-hand input (30, 10) also sends (-30, 10) to
            // the left hand.
            mRemoteController.controlLeftHand(-x, y);
        }
    }

    @Override
    public void onControlMove(float dy, float dx) {
        mRemoteController.move(dy, dx);
    }

    @Override
    public void syncHands(boolean sync) {
        FlurryAnalyticsHelper.logEvent("bt_remote_sync_hands");
        mSynced = sync;
        // Highlighting the sync button and disabling the left stick go together, so the left hand
        // gets input only from the mirrored right-hand calls.
        if (sync) {
            mView.highlightSyncButton(true);
            mView.enableLeftHandStick(false);
        } else {
            mView.highlightSyncButton(false);
            mView.enableLeftHandStick(true);
        }
    }

    @Override
    public void onReset() {
        FlurryAnalyticsHelper.logEvent("bt_remote_reset_motors");
        mRemoteController.reset();
    }

    @Override
    public void onPlaySticker(Sticker sticker) {
        FlurryAnalyticsHelper.logEvent("bt_remote_play_motions");
        mRemoteController.play(sticker);
    }

    @Override
    public void disconnect() {
        Log.v(TAG, "disconnect");
        FlurryAnalyticsHelper.endTimedEvent("bt_remote_controller");
        mRemoteController.release();
    }
}
