/*
 * Hosts the incoming-call screen: it wakes the display, shows over the lock screen and reads the
 * caller, callee, channel, room info and any preset answer action from the launch extras. It
 * builds the ringtone manager, a call-record store, the fragment and the presenter. The fragment
 * is shown only once camera and microphone access is held, either at once or after the permission
 * dialog returns. The presenter works the call through this activity, passed in as its Dialer, and
 * the acceptCall and rejectCall overrides here track acceptance and store a no-answer record on
 * rejection or when the caller cancels.
 */
package com.braririo.android.kiwigarden.videocall.incoming;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.RingtoneManager;
import com.braririo.android.kiwigarden.data.RingtoneManagerImpl;
import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.videocall.SignalingActivity;
import com.braririo.lib.util.Logger;

import io.reactivex.functions.Consumer;

/**
 * Source View for incoming call
 */
public class IncomingCallActivity extends SignalingActivity {
    private static final String TAG = IncomingCallActivity.class.getSimpleName();
    /**
     * Extra keys must match the sender exactly: SignalingService and NotificationReceiver.
     */
    private static final String KEY_CALLER = "caller";
    private static final String KEY_CALLER_NAME = "caller_name";
    private static final String KEY_CALLEE = "callee";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_IS_ANSWER = "is_answer";
    private static final int CAMERA_MIC_PERMISSION_REQUEST_CODE = 1;

    private IncomingCallContract.View mView;
    private IncomingCallContract.Presenter mPresenter;

    private AppProperties mAppProperties;
    private RingtoneManager mRingtoneManager;
    private DataService<CallRecord> mDataService;

    /**
     * Set by acceptCall and checked by rejectCall so that a reject arriving after acceptance is
     * ignored; it is reset to false each time the fragment is shown.
     */
    private boolean mCallAccepted = false;
    /**
     * Room details from the launch extras, empty when the key is absent, passed on to the fragment
     * for starting the video call.
     */
    private String mRoomInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        turnScreenOn();
        setContentView(R.layout.activity_general);

        // Stores false under PHONE_UNLOCK_STATUS in the shared application properties as soon as
        // this screen opens.
        mAppProperties = ((KGApplication) getApplication()).getAppProperties();
        mAppProperties.setProperty(PropertyKey.PHONE_UNLOCK_STATUS, false);

        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException("No available intent");
        }
        // The extras bundle must be present, and every key is read with getString, so a missing
        // key yields null, except roomInfo, which defaults to an empty string; the is_answer value
        // lets the fragment answer or reject without a tap.
        Bundle bundle = intent.getExtras();
        String caller = bundle.getString(KEY_CALLER);
        bundle.getString(KEY_CALLER_NAME);
        String callee = bundle.getString(KEY_CALLEE);
        String channel = bundle.getString(KEY_CHANNEL);
        String isAnswer = bundle.getString(KEY_IS_ANSWER);
        mRoomInfo = bundle.getString("roomInfo","");

        mRingtoneManager = new RingtoneManagerImpl(this);
        mRingtoneManager.init();
        mDataService = new RealmDataService<>(CallRecord.class);
        mView = IncomingCallFragment.newInstance(caller, callee, channel,mRoomInfo, isAnswer);
        // Passing this activity as the Dialer means the presenter's acceptCall and rejectCall
        // calls land in this class's overrides below.
        mPresenter = new IncomingCallPresenter(this, mDataService);

        // Without both grants the fragment is not attached yet; onRequestPermissionsResult shows
        // it later or closes the screen.
        if (checkPermissionForCameraAndMicrophone()) {
            startIncomingCall();
        } else {
            requestPermissionForCameraAndMicrophone();
        }
    }

    @Override
    protected void onPeerNotOnline() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: requestCode = " + requestCode + ", permissions = " + permissions.toString() + ", grantResults = " + grantResults.toString());
        switch (requestCode) {
            // Result indexes follow the request array, so index 0 is CAMERA and index 1 is
            // RECORD_AUDIO; any denial shows the toast and finishes the activity without ever
            // showing the call.
            case CAMERA_MIC_PERMISSION_REQUEST_CODE: {
                // An interrupted request delivers empty result arrays
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startIncomingCall();
                } else {
                    Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
    }

    @Override
    protected void onData(byte[] data) {

    }

    @Override
    protected void onCalleeAcceptCall(String caller, String callee, int result, String roomInfo) {

    }

    @Override
    protected void onCalleeRejectCall(String caller, String callee, int result) {

    }

    @Override
    protected void onPeerHangupCall(String caller, String callee, int result) {

    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRingtoneManager.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back both cancels the call through the base activity and asks the presenter to reject,
        // which reaches rejectCall here and stores a no-answer record unless the call was already
        // accepted.
        cancelCall();
        if (mPresenter != null) {
            mPresenter.reject();
        }
    }

    @Override
    protected void onCallerCancelCall(String caller, String callee, int result) {
        Logger.v("Caller canceled call");
        // The presenter closes the screen if its view is attached, then a no-answer record is
        // stored; both steps are skipped while mPresenter is null.
        if (mPresenter != null) {
            mPresenter.cancelIncomingCall();
            addNoAnswerRecord();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These window flags dismiss the keyguard, show the screen over the lock screen, turn the
        // display on and keep it on while the activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void addNoAnswerRecord() {
        // The record is stamped with the current time; the other constructor arguments are the
        // same for every no-answer entry.
        CallRecord record = new CallRecord(
                System.currentTimeMillis(),
                0,
                true,
                1
        );
        // The save result is only logged, and a failure goes to Logger.e without affecting the
        // call flow.
        mDataService.add(record).subscribe(new Consumer<CallRecord>() {
            @Override
            public void accept(CallRecord callRecord) throws Exception {
                Logger.v("Call record saved: " + callRecord);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e("Failed to save call record: " + record, throwable);
            }
        });
    }

    @Override
    public void acceptCall() {
        super.acceptCall();
        mCallAccepted = true;
    }

    @Override
    public void rejectCall() {
        // Once the call is accepted, a later reject, for example from the fragment's timeout or
        // onStop, stops here without calling the base rejectCall or writing a record.
        if (mCallAccepted) {
            Logger.e("reject failed cause the call accepted");
            return;
        }

        super.rejectCall();
        addNoAnswerRecord();
    }

    private void startIncomingCall() {
        // The presenter is attached before the fragment is placed, and the flag is cleared so that
        // this call can still be rejected.
        mPresenter.attachView(mView);
        replaceFragment(R.id.content_frame, mView);

        mCallAccepted = false;
    }

    private boolean checkPermissionForCameraAndMicrophone() {
        int cameraGrant = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioGrant = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        return cameraGrant == PackageManager.PERMISSION_GRANTED &&
                audioGrant == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionForCameraAndMicrophone() {
        // When either permission needs a rationale, a toast tells why before the request is made.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_LONG).show();
        }
        Log.d(TAG, "request permission");
        // The order of this array fixes the grantResults indexes checked in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        }, CAMERA_MIC_PERMISSION_REQUEST_CODE);
    }
}
