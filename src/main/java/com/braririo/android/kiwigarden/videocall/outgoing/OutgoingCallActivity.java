/*
 * Runs the screen for an outgoing video call: it picks the callee id from the intent or falls back
 * to the app's stored robot, then wires a fragment view and a presenter that uses this activity as
 * its Dialer. Signaling callbacks inherited from SignalingActivity drive the outcome. An accepted
 * call opens RTCVideoCallActivity2 with the room info, and a rejection or an offline peer opens
 * CallFailActivity. The cancel paths write one failed CallRecord, guarded by mRecordSaved and
 * mCellerAccepted.
 */
package com.braririo.android.kiwigarden.videocall.outgoing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.RingtoneManager;
import com.braririo.android.kiwigarden.data.RingtoneManagerImpl;
import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.videocall.CallDirection;
import com.braririo.android.kiwigarden.videocall.SignalingActivity;
import com.braririo.android.kiwigarden.videocall.fail.CallFailActivity;
import com.braririo.android.kiwigarden.videocall.rtc.RTCVideoCallActivity2;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class OutgoingCallActivity extends SignalingActivity {
    private static final String TAG = "OutgoingCallActivity";
    private static final String KEY_CALLEE = "callee";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_DIRECTION = "direction";
    private OutgoingCallContract.Presenter mPresenter;
    private OutgoingCallContract.View mView;
    private RingtoneManager mRingtoneManager;
    private DataService<CallRecord> mRecordDataService;
    private Robot mRobot;
    private String mRoomInfo = "";
    private String mCalleeId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException("No available intent");
        }
        turnScreenOn();

        mRobot = ((KGApplication) getApplication()).getAppProperties().getProperty(PropertyKey.ROBOT);
        mRingtoneManager = new RingtoneManagerImpl(this);
        mRingtoneManager.init();
        mRecordDataService = new RealmDataService<>(CallRecord.class);
        // If the extra is present but holds no string, mCalleeId becomes null and the fragment's
        // onCreate throws. Without the extra, mRobot must be non-null.
        if (intent.hasExtra(KEY_CALLEE)) {
            mCalleeId = intent.getStringExtra(KEY_CALLEE);
        } else {
            mCalleeId = mRobot.getId();
        }
        mView = OutgoingCallFragment.newInstance(mCalleeId);
        // Passing the activity as the Dialer means the presenter's cancel() calls back into this
        // class's cancelCall() override.
        mPresenter = new OutgoingCallPresenter(mRecordDataService, this, mRingtoneManager);
        mPresenter.attachView(mView);
        replaceFragment(R.id.content_frame, mView);
        mRecordSaved = false;
        mCellerAccepted = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the ringtone whenever the screen leaves the foreground; release() in onDestroy
        // frees what init() set up.
        mRingtoneManager.stopRingtone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRingtoneManager.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // cancelCall() saves the failed record. Then mPresenter.cancel() calls cancelCall() again
        // through the Dialer while still dialing, and that second save returns early because
        // mRecordSaved is already true.
        cancelCall();
        mPresenter.cancel();

    }

    static final int PHONE_START_CODE = 100;

    @Override
    protected void onError(int error_code) {
        // 50604: the outgoing call timed out
        if (error_code == 50604){
            Logger.d("finish outgoing cause the timeout");
            finish();
        }
    }

    @Override
    protected void onData(byte[] data) {

    }

    @Override
    protected void onMessage(String message) {

    }


    @Override
    protected void onCalleeAcceptCall(String callId, String callee, int direction, String roomInfo){
        // Once the presenter has cancelled, isDailing() is false, so a late acceptance is ignored.
        if (!mPresenter.isDailing()){
            return;
        }
        // Setting this before starting the RTC screen makes later cancel paths skip the
        // failed-record write.
        mCellerAccepted = true;

        mRoomInfo = roomInfo;
        startRTCVideoCall();
    }


    @Override
    protected void onCalleeRejectCall(String callId, String callee, int direction) {
        Logger.d("onCalleeRejectCall");
        // Reason 0 marks a rejection and reason 1 (in onPeerNotOnline) an unreachable peer.
        saveFailCallRecord();
        beginTransaction(CallFailActivity.class).putParcelable("robot", mRobot).putInt("reason", 0).setFinish(true).setAnimation(false).commit();
    }

    @Override
    protected void onCallerCancelCall(String callId, String callee, int direction) {
        Logger.d("onCallerCancelCall");
        saveFailCallRecord();
    }

    @Override
    protected void onPeerHangupCall(String callId, String callee, int direction) {

    }

    @Override
    protected void onPeerNotOnline() {
        // Cancels first so the failed record is saved before the fail screen opens.
        cancelCall();
        beginTransaction(CallFailActivity.class).putParcelable("robot", mRobot).putInt("reason", 1).setFinish(true).setAnimation(false).commit();
    }

    /**
     * Builds {"room_info": {...}} from mRoomInfo. When mRoomInfo is "" or not valid JSON, only the
     * error is logged and the extra is "{}".
     */
    void startRTCVideoCall(){
        JSONObject callInfo = new JSONObject();

        try {
            if (!TextUtils.isEmpty(mRoomInfo)) {
                JSONObject roomInfo = new JSONObject(mRoomInfo);
                roomInfo.optString("ver");
                callInfo.put("room_info", roomInfo);
            }
        } catch (Exception e) {
            Log.e(TAG, "startRTCVideoCall: ", e);
        }

        Intent intent = new Intent(this, RTCVideoCallActivity2.class);

        intent.putExtra("json", callInfo.toString());

        Logger.d("startActivityForResult:" + intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra(KEY_DIRECTION, CallDirection.OUTGOING);

        // PHONE_START_CODE identifies the result of this launch.
        startActivityForResult(intent, PHONE_START_CODE);
    }

    boolean mRecordSaved = false;
    boolean mCellerAccepted = false;

    /**
     * Writes at most one record per activity instance and none after acceptance. For example, a
     * rejection that follows a cancel returns here early.
     */
    private void saveFailCallRecord() {
        if (mRecordSaved || mCellerAccepted){
            return;
        }
        mRecordSaved = true;
        CallRecord record = new CallRecord(System.currentTimeMillis(), 0L, true, 2);
        // The insert runs on the io scheduler, and the callback runs on the main thread, where it
        // closes the activity through the view.
        mRecordDataService.add(record)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CallRecord>() {
                    @Override
                    public void accept(CallRecord record) throws Exception {
                        Logger.v("Saved a call record");
                        if (mView != null) {
                            mView.finish();
                        }
                    }
                });
    }


    @Override
    public void cancelCall(){
        // Runs the inherited cancel before recording, so the record is only written on the cancel
        // path.
        super.cancelCall();
        saveFailCallRecord();
    }
}
