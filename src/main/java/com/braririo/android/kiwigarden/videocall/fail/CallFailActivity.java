/*
 * Shows a short-lived failure screen after a video call does not go through. The activity reads a
 * robot and a reason code from its launch extras and hands them to a fragment. It attaches a
 * presenter that closes the screen shortly afterwards. The signaling callbacks from the base
 * activity are overridden, but none of them act; only the offline callback logs.
 */
package com.braririo.android.kiwigarden.videocall.fail;

import android.os.Bundle;
import android.util.Log;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.videocall.SignalingActivity;

public class CallFailActivity extends SignalingActivity {
    private static final String TAG = CallFailActivity.class.getSimpleName();

    private CallFailContract.View mView;
    private CallFailContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general);

        // The launching intent must carry extras, since getExtras() is used directly; a missing
        // "reason" reads as 0, which the fragment treats as REASON_CALL_CANCELED.
        Bundle extras = getIntent().getExtras();
        mView = CallFailFragment.newInstance(
                (Robot) extras.getParcelable("robot"),
                extras.getInt("reason"));
        // The presenter is attached before replaceFragment shows the fragment, and the fragment
        // starts the presenter's countdown once its activity is created.
        mPresenter = new CallFailPresenter();
        mPresenter.attachView(mView);
        replaceFragment(R.id.content_frame, mView);
    }


    @Override
    protected void onPeerNotOnline() {
        Log.d(TAG, "onPeerNotOnline: ");
    }

    @Override
    protected void onCalleeAcceptCall(String caller, String callee, int result, String roomInfo) {

    }

    @Override
    protected void onCalleeRejectCall(String caller, String callee, int result) {

    }

    @Override
    protected void onCallerCancelCall(String caller, String callee, int result) {

    }

    @Override
    protected void onPeerHangupCall(String caller, String callee, int result) {

    }

    @Override
    protected void onData(byte[] data) {

    }

    @Override
    protected void onMessage(String message) {

    }
}
