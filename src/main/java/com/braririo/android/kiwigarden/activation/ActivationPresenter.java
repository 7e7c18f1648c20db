/*
 * Drives the activation screen by posting the typed code, with the stored access token and robot
 * id, to the OAuth device user-code endpoint and acting on the returned result. A success stores
 * the code. For an admin user, it then asks the robot over an available connection to fetch an
 * access token, and finishes only after that send completes; other users finish at once. Finishing
 * saves the returned device info and the ALREADY_OOBE flag, then moves the view to recognition.
 * Network work runs on the io scheduler and results come back on the main thread, where mView is
 * called.
 */
package com.braririo.android.kiwigarden.activation;

import android.util.Log;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthDevice;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthHeader;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaOAuthService;
import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ActivationPresenter extends ActivationContract.Presenter {
    private static final String TAG = "ActivationPresenter";

    /**
     * Read for the authorization, robot and user settings, and written with the activation code,
     * device info and ALREADY_OOBE flag as the flow advances.
     */
    private AppProperties mProperties;
    private ConnectionManager mConnectionManager;
    private NuwaOAuthService mAuthService;

    /**
     * Values of the device response's result string; handleResponse switches on them, and a result
     * equal to none of them leaves the screen unchanged.
     */
    private static final String RESPONSE_SUCCESS = "1";
    private static final String RESPONSE_FAILED = "0";
    private static final String RESPONSE_EXPIRED = "-1";

    public ActivationPresenter(ConnectionManager connectionManager, AppProperties properties, NuwaOAuthService authService) {
        mConnectionManager = connectionManager;
        mProperties = properties;
        mAuthService = authService;
    }

    @Override
    public void sendActivationCode(final String code) {
        // Both properties are read before the debug check but used only for the server call: auth
        // supplies the access token for the header and robot supplies the id.
        NuwaOAuthAuthorize auth = mProperties.getProperty(PropertyKey.AUTHORIZATION);
        Robot robot = mProperties.getProperty(PropertyKey.ROBOT);
        // in debug builds, "0000" skips the server check and goes straight to recognition
        if (BuildConfig.DEBUG && code.equals("0000")) {
            mView.showRecognitionUi();
        } else {
            // The request carries the token header, the robot id and the code exactly as typed.
            Observable<NuwaOAuthDevice> userCodeApi = mAuthService.postOAuthDeviceUserCodeApi(
                    NuwaOAuthHeader.genHeader(auth.getAccess_token()), robot.getId(), code);
            // The call runs on the io scheduler and its result is observed on the main thread,
            // because handleResponse updates the view.
            userCodeApi.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NuwaOAuthDevice>() {
                @Override
                public void accept(NuwaOAuthDevice nuwaOAuthDevice) throws Exception {
                    handleResponse(nuwaOAuthDevice, code);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed request is only logged; the view gets no warning, so the user sees
                    // no change.
                    Log.e(TAG, "postOAuthDeviceUserCodeApi throwable=" + throwable.toString());
                }
            });
        }
    }

    /**
     * Turns the server result into the next step; only a success moves forward, and the code is
     * stored before branching so it is kept on either path.
     */
    private void handleResponse(NuwaOAuthDevice device, String code) {
        String response = device.getResult();
        Log.d(TAG, "handleResponse: response=" + response);
        switch (response) {
            case RESPONSE_SUCCESS:
                mProperties.setProperty(PropertyKey.ACTIVATION_CODE, code);
                // Admin users need the robot to fetch its own access token before activation is
                // marked done; other users finish here.
                if (mProperties.getProperty(PropertyKey.USER).isAdmin()) {
                    requestRobotGetAccessToken(device);
                } else {
                    finishOobeAndForwardToNextPage(device);
                }
                break;
            // Failed and expired codes both show the same warning and store nothing.
            case RESPONSE_FAILED:
                mView.showWarning();
                break;
            case RESPONSE_EXPIRED:
                mView.showWarning();
                break;
        }
    }

    @Override
    public void requestRobotOobe() {
        Logger.w("Requesting robot information for OOBE");
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if (conn == null) {
            Logger.w("No available connection");
        } else {
            // The Double values this stream emits are ignored; only an error or the completion is
            // logged.
            mConnectionManager.sendOver(conn)
                    .withTarget("com.braririo.app.kiwioobe")
                    .withParam("task", "GET_ACTIVE_CODE")
                    .startRx()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Double>() {
                                   @Override
                                   public void accept(Double aDouble) throws Exception {
                                       // do nothing
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       Logger.e("Failed sending get code request tocom.braririo.service.home.HomeService", throwable);
                                   }
                               }, new Action() {
                                   @Override
                                   public void run() throws Exception {
                                       Logger.v("Target (com.braririo.service.home.HomeService) has received the get code request");
                                   }
                               }
                    );
        }
    }

    /**
     * Sends GET_ACCESS_TOKEN to the home service and finishes activation only in the completion
     * callback, so an error or a missing connection leaves ALREADY_OOBE unset and the screen
     * unchanged.
     */
    private void requestRobotGetAccessToken(final NuwaOAuthDevice device) {
        Logger.v("Requesting access token");
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if (conn == null) {
            Logger.w("No available connection");
        } else {
            mConnectionManager.sendOver(conn)
                    .withTarget("com.braririo.service.home.HomeService")
                    .withParam("task", "GET_ACCESS_TOKEN")
                    .startRx()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Double>() {
                                   @Override
                                   public void accept(Double aDouble) throws Exception {
                                       // do nothing
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       Logger.e("Failed sending get token request tocom.braririo.service.home.HomeService", throwable);
                                   }
                               }, new Action() {
                                   @Override
                                   public void run() throws Exception {
                                       Logger.v("Target (com.braririo.service.home.HomeService) has received the get token request");
                                       // device is captured as final so this callback can pass the
                                       // activation result on.
                                       finishOobeAndForwardToNextPage(device);
                                   }
                               }
                    );
        }
    }

    /**
     * Settings are written before the view switches, so they are in place by the time the
     * recognition UI appears.
     */
    private void finishOobeAndForwardToNextPage(NuwaOAuthDevice device) {
        mProperties.setProperty(PropertyKey.DEVICE_INFO, device);
        mProperties.setProperty(PropertyKey.ALREADY_OOBE, true);
        mView.showRecognitionUi();
    }
}
