/*
 * Hosts the video call screen. On creation it wakes the screen, builds the call-record store, the
 * settings and the permission helper, takes the shared RTC controller from the application, and
 * requests storage, camera and audio permissions. Only after a grant does it read the call details
 * from the intent and attach a VideoPresenter to a VideoFragment; a denial hangs up and finishes.
 * Peer hang-up and network loss are sent on to the presenter. On destroy it resets the
 * application's RTC controller and saves a call record in the background.
 */
package com.braririo.android.kiwigarden.videocall.video;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.rtc.RtcController;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.AppPropertiesImpl;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.utils.PermissionHelper;
import com.braririo.android.kiwigarden.videocall.CallDirection;
import com.braririo.android.kiwigarden.videocall.SignalingActivity;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class VideoActivity extends SignalingActivity {

    private PermissionHelper mPermissionHelper;
    private DataService<CallRecord> mRecordDataService;
    private AppProperties mProperties;
    private RtcController mRtcController;

    /**
     * Both stay null until showVideoUi runs after the grant, so any use of them must check for
     * null first.
     */
    private VideoContract.View mView;
    private VideoContract.Presenter mPresenter;

    private static final String KEY_DIRECTION = "direction";
    /**
     * Read from the intent in showVideoUi and written into the call record on destroy; if
     * permissions are denied it keeps its default of 0.
     */
    int mDirection;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };

    private static String[] PERMISSIONS_RECORD_AUDIO = {
            Manifest.permission.RECORD_AUDIO
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        turnScreenOn();

        mRecordDataService = new RealmDataService<>(CallRecord.class);
        mProperties = new AppPropertiesImpl(this);
        mPermissionHelper = new PermissionHelper(this);
        // The application owns this controller, and onDestroy asks the application to reset it
        // instead of releasing it here.
        mRtcController = ((KGApplication)getApplication()).getRtcController();

        // Called last so that every field the permission callbacks rely on is already set.
        requestRequiredPermissions();
    }

    @Override
    protected boolean shouldHideSystemUi() {
        return true;
    }


    /**
     * This screen ignores accept, reject and cancel events.
     */
    @Override
    protected void onCalleeAcceptCall(String channel, String account, int uid, String roomInfo) {

    }

    @Override
    protected void onCalleeRejectCall(String channel, String account, int uid) {

    }

    @Override
    protected void onCallerCancelCall(String channel, String account, int uid) {

    }

    @Override
    protected void onPeerHangupCall(String channel, String account, int uid) {
        Logger.v(account + " hanged up");
        // Posted to the UI thread so the presenter's hangup, which drives the view, runs where
        // views can be touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The presenter exists only once permissions were granted
                if (mPresenter != null) {
                    mPresenter.hangup();
                }
            }
        });
    }

    @Override
    protected void onPeerNotOnline() {

    }

    @Override
    protected void onMessage(String msg) {

    }

    @Override
    protected void onData(byte[] data) {

    }

    @Override
    protected void onNetworkNotAvailable() {
        // Does nothing before the grant. After it, ends the signaling call and the presenter's
        // call, stops connectivity detection and closes the screen.
        if(mPresenter!=null) {
            Logger.w("*********** Force stop video call ***********");
            hangupCall();
            mPresenter.hangup();
            disableDetectConnectivity();
            finish();
        }
    }

    private void requestRequiredPermissions() {
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.addPermissionRequests(PERMISSIONS_STORAGE);
        mPermissionHelper.addPermissionRequests(PERMISSIONS_CAMERA);
        mPermissionHelper.addPermissionRequests(PERMISSIONS_RECORD_AUDIO);

        // If the system shows a dialog, the answer comes back through onRequestPermissionsResult
        // below, which passes it to this helper.
        mPermissionHelper.checkPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Logger.v("Granted permissions");
                showVideoUi();
            }

            @Override
            public void onDenied() {
                Logger.e("Denied storage or camera or audio permissions");
                // No call can go ahead without these permissions, so signaling is hung up before
                // the screen closes.
                hangupCall();
                finish();
            }
        });
    }

    private void showVideoUi() {
        // Resolve call info
        Bundle bundle = getIntent().getExtras();
        // A missing key falls back to an empty string, so the log and the fragment get "" rather
        // than null.
        String caller = bundle.getCharSequence("caller", "").toString();
        String callee = bundle.getCharSequence("callee", "").toString();
        String channel = bundle.getCharSequence("channel", "").toString();
        Logger.v("caller=" + caller + ", callee=" + callee + ", channel=" + channel);
        // A missing direction becomes CallDirection.UNKNOWN.
        mDirection = bundle.getInt(KEY_DIRECTION, CallDirection.UNKNOWN);

        // Prepare video ui and presenter
        mView = VideoFragment.newInstance(caller, callee, channel);
        mPresenter = new VideoPresenter(this, mRtcController, mRecordDataService, mProperties);
        // The presenter is attached before the fragment is placed, so it is ready when the
        // fragment's lifecycle starts.
        mPresenter.attachView(mView);
        replaceFragment(R.id.content_frame, mView);
    }

    public void showHomeUi() {
        Logger.d("Return to Home UI");
        // Goes to HomeActivity with task clearing and finishing of this activity requested in the
        // same transaction.
        beginTransaction(HomeActivity.class).setAnimation(true).setClearTask(true).setFinish(true).setImmediately(true).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((KGApplication)getApplication()).resetRtcController();
        // The save runs after the controller reset and completes asynchronously, possibly after
        // this activity is gone.
        saveCallRecordAsync();
    }

    private void saveCallRecordAsync() {
        // Takes the current time as its first value, 0L and false for the next two, and the
        // direction captured in showVideoUi.
        CallRecord record = new CallRecord(System.currentTimeMillis(), 0L, false, mDirection);
        // The insert runs on the io scheduler, and the success log is delivered on the main
        // thread.
        mRecordDataService.add(record).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CallRecord>() {
                    @Override
                    public void accept(CallRecord callHistory) throws Exception {
                        Logger.v("saveCallRecordAsync - saved a call record");
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Passed to the helper first so that it can choose between the onGranted and onDenied
        // callbacks.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
