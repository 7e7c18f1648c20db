/*
 * Drives dialing through a Dialer and a RingtoneManager. The dialing flag starts true at
 * construction, so the first cancel() cancels through the dialer, clears the flag and stops the
 * ringtone. Every later cancel() returns early, and isDailing() reports the flag to the activity.
 */
package com.braririo.android.kiwigarden.videocall.outgoing;

import com.braririo.android.kiwigarden.data.RingtoneManager;
import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.signaling.Dialer;

public class OutgoingCallPresenter extends OutgoingCallContract.Presenter {
    private RingtoneManager mRingtoneManager;
    private Dialer mDialer;
    private DataService<CallRecord> mRecordDataService;
    private boolean mIsDailing;

    public OutgoingCallPresenter(DataService<CallRecord> dataService, Dialer dialer, RingtoneManager ringtoneManager) {
        mRecordDataService = dataService;
        mDialer = dialer;
        mRingtoneManager = ringtoneManager;
        mIsDailing = true;
    }


    @Override
    public void call(String robotId) {
        mDialer.startCall(robotId);
        mRingtoneManager.playRingtone(true);
    }

    @Override
    public void cancel() {
        // This guard makes repeated cancels from the fragment and the activity harmless.
        if (!mIsDailing) {
            return;
        }
        mDialer.cancelCall();
        mIsDailing = false;
        mRingtoneManager.stopRingtone();
    }


    @Override
    public boolean isDailing() {
        return mIsDailing;
    }
}
