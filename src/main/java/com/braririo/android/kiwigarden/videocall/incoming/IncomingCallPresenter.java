/*
 * Turns the view's answer, reject and cancel requests into a Dialer call, a start of
 * SignalingService with the matching action, and a change on the view.
 */
package com.braririo.android.kiwigarden.videocall.incoming;

import android.content.Intent;
import android.util.Log;

import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.signaling.Dialer;
import com.braririo.android.kiwigarden.videocall.SignalingService;

public class IncomingCallPresenter extends IncomingCallContract.Presenter {
    private final String TAG = IncomingCallPresenter.class.getSimpleName();
    private Dialer mDialer;
    private DataService<CallRecord> mDataService;
    private volatile boolean mExpired = false;


    public IncomingCallPresenter(Dialer dialer, DataService<CallRecord> mDataService) {
        this.mDialer = dialer;
        this.mDataService = mDataService;
    }

    @Override
    public void answer() {
        Log.d(TAG, "answer");
        // The dialer is told first, then the service gets the accept action, and the video call UI
        // opens only while a view is attached.
        mDialer.acceptCall();
        Intent intent = new Intent(getView().getContext(), SignalingService.class);
        intent.setAction("com.video.call.accept");
        getView().getContext().startService(intent);
        if (isViewAttached()) {
            mView.showVideoCallUi();
        }
    }

    @Override
    public void reject() {
        Log.d(TAG, "reject");
        mDialer.rejectCall();
        Intent intent = new Intent(getView().getContext(), SignalingService.class);
        intent.setAction("com.video.call.reject");
        getView().getContext().startService(intent);
        // mExpired starts false and nothing in this class changes it, so the view is finished
        // whenever one is attached.
        if(mExpired) {
            Log.d(TAG, "time Expired!");
        } else {
            Log.d(TAG, "time is not Expired");
            if (isViewAttached()) {
                mView.finish();
            }
        }
    }

    @Override
    public void cancelIncomingCall() {
        Log.d(TAG, "cancelIncomingCall");
        // Unlike reject, this sends nothing to the dialer or the service; it only closes the
        // screen.
        if (isViewAttached()) {
            mView.finish();
        }
    }
}
