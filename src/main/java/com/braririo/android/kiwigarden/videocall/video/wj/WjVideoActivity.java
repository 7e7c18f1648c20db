/*
 * Activity that hosts a video call. onCreate builds the data service, properties, remote
 * controller and stability monitor, then asks for storage, camera and audio permissions. If
 * permissions are granted, showVideoUi reads the intent extras, builds the fragment and presenter,
 * attaches them and shows the fragment. If they are denied, the call is hung up and the activity
 * finishes. mView and mPresenter stay null until permissions are granted, so the peer-hangup,
 * back, destroy and network-loss handlers check for null before ending the call through hangupCall
 * and the presenter's hangup.
 */
package com.braririo.android.kiwigarden.videocall.video.wj;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.MiboRemoteController;
import com.braririo.android.kiwigarden.data.MiboRtcDataChannel;
import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.AppPropertiesImpl;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.utils.PermissionHelper;
import com.braririo.android.kiwigarden.videocall.CallDirection;
import com.braririo.android.kiwigarden.videocall.PeerConnectionStabilityMonitor;
import com.braririo.android.kiwigarden.videocall.SignalingActivity;
import com.braririo.lib.util.Logger;

public class WjVideoActivity extends SignalingActivity {
    /**
     * Requested together in requestRequiredPermissions along with the camera and audio groups.
     */
    private static String[] PERMISSIONS_STORAGE = { //NOSONAR
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static String[] PERMISSIONS_CAMERA = { //NOSONAR
            Manifest.permission.CAMERA
    };
    private static String[] PERMISSIONS_RECORD_AUDIO = { //NOSONAR
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Intent extra keys read in showVideoUi. A missing string extra defaults to "", and a missing
     * direction defaults to CallDirection.UNKNOWN.
     */
    private static final String KEY_CALLEE = "callee";
    private static final String KEY_CALLER = "caller";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_DIRECTION = "direction";

    private WjVideoContract.Presenter mPresenter;
    private WjVideoContract.View mView;
    private DataService<CallRecord> mRecordDataService;
    private AppProperties mProperties;
    private PermissionHelper mPermissionHelper;
    private MiboRemoteController mRemoteController;
    private PeerConnectionStabilityMonitor mConnStabilityMonitor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        turnScreenOn();

        mRecordDataService = new RealmDataService<>(CallRecord.class);
        mProperties = new AppPropertiesImpl(this);
        mPermissionHelper = new PermissionHelper(this);
        MiboRtcDataChannel rtcDataChannel = new MiboRtcDataChannel(this);
        mRemoteController = new MiboRemoteController(rtcDataChannel);
        mConnStabilityMonitor = new PeerConnectionStabilityMonitor();

        // This runs last because the grant callback can reach showVideoUi, which passes the remote
        // controller, data service, properties and monitor created above.
        requestRequiredPermissions();
    }

    @Override
    protected boolean shouldHideSystemUi() {
        return true;
    }

    private void requestRequiredPermissions() {
        // Replaces the helper created in onCreate. onRequestPermissionsResult forwards results to
        // this field, so the results reach the instance that holds these requests.
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.addPermissionRequests(PERMISSIONS_STORAGE);
        mPermissionHelper.addPermissionRequests(PERMISSIONS_CAMERA);
        mPermissionHelper.addPermissionRequests(PERMISSIONS_RECORD_AUDIO);
        mPermissionHelper.checkPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Logger.v("Granted permissions");
                showVideoUi();
            }

            @Override
            public void onDenied() {
                Logger.e("Denied storage or camera or audio permissions");
                // The call is hung up before finishing, so the peer is not left waiting on a call
                // this side will never show.
                hangupCall();
                finish();
            }
        });
    }

    private void showVideoUi() {
        Bundle extra = getIntent().getExtras();
        String caller = extra.getString(KEY_CALLER, "");
        String callee = extra.getString(KEY_CALLEE, "");
        String channel = extra.getString(KEY_CHANNEL, "");
        int direction = extra.getInt(KEY_DIRECTION, CallDirection.UNKNOWN);

        Logger.v("caller=" + caller + ", callee=" + callee + ", channel=" + channel + ", direction=" + direction);

        mView = WjVideoFragment.newInstance(caller, callee, channel);
        // The presenter receives the call direction. It is attached to the view before the
        // fragment is added to content_frame.
        mPresenter = new WjVideoPresenter(
                this,
                mRemoteController,
                mRecordDataService,
                mProperties,
                mConnStabilityMonitor,
                direction);
        mPresenter.attachView(mView);

        replaceFragment(R.id.content_frame, mView);
    }

    public void showHomeUi() {
        Logger.d("Return to Home UI");

        beginTransaction(HomeActivity.class)
                .setAnimation(true)
                .setClearTask(true)
                .setFinish(true)
                .setImmediately(true)
                .commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper processes the results before the base activity does.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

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

        // Switched to the UI thread before touching the presenter. The mView check confirms that
        // permissions were granted and showVideoUi has run, which is the same point at which
        // mPresenter is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mPresenter.hangup();
                    hangupCall();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPeerNotOnline() {
        // Does not use the presenter, so this works even while the permission prompt is still
        // open.
        hangupCall();
        finish();
    }

    @Override
    protected void onMessage(String msg) {
    }

    @Override
    protected void onData(byte[] data) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        hangupCall();
        // mPresenter is null if back is pressed before permissions are granted.
        if (mPresenter != null) {
            mPresenter.hangup();
        }
    }

    @Override
    protected void onDestroy() {
        // The monitor is released unconditionally because onCreate always creates it, unlike the
        // presenter.
        mConnStabilityMonitor.release();

        if (mPresenter != null) {
            mPresenter.hangup();
        }
        super.onDestroy();
    }

    @Override
    protected void onNetworkNotAvailable() {
        // Acts only once the presenter exists. In that case it hangs up both layers, stops
        // connectivity detection so the event does not repeat, and finishes.
        if (mPresenter != null) {
            Logger.w("*********** Force stop video call ***********");
            hangupCall();
            mPresenter.hangup();
            disableDetectConnectivity();
            finish();
        }
    }
}
