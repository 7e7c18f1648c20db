/*
 * Presents robot status on the pet screen. It sends battery and info requests over the current
 * connection and turns replies delivered as PetPresenterEvent into view updates. Whenever a
 * ConnectionStatusEvent arrives, it refreshes the connected or disconnected look from a stored
 * status value.
 */
package com.braririo.android.kiwigarden.pet;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.ConnectionStatusEvent;
import com.braririo.android.kiwigarden.eventbus.PetPresenterEvent;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;
import com.braririo.lib.util.Logger;

import org.greenrobot.eventbus.Subscribe;

public class PetPresenter extends PetContract.Presenter {
    private static final String TAG = "PetPresenter";
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.pet.PetPresenter";
    private AppProperties mAppProperties;
    private ConnectionManager mConnectionManager;

    public PetPresenter(AppProperties appProperties, ConnectionManager connectionManager) {
        mAppProperties = appProperties;
        mConnectionManager = connectionManager;
    }

    @Override
    void getRobotStatus() {
        // With no connection, the requests are skipped with only a warning, so the view keeps what
        // it showed before.
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if (conn == null) {
            Logger.w("No available connection");
        } else {
            Log.d(TAG, "requestParameter");
            // Both requests go to the same target with start(null), which supplies no callback;
            // onEvent(PetPresenterEvent) reads messages by their content.
            mConnectionManager.sendOver(conn)
                    .withTarget("com.braririo.service.home.HomeService")
                    .withParam("task", "GET_ROBOT_BATTERY_LEVEL")
                    .start(null);
            mConnectionManager.sendOver(conn)
                    .withTarget("com.braririo.service.home.HomeService")
                    .withParam("task", "GET_ROBOT_INFO_DATA")
                    .start(null);
        }
    }

    @Override
    void getConnectionStatusToSetViews() {
        // Reads the stored status code instead of querying the connection, so the views follow the
        // value last saved under CONNECTION_STATUS.
        int connectionStatusValue = mAppProperties.getProperty(PropertyKey.CONNECTION_STATUS).intValue();

        switch (connectionStatusValue) {
            case 2: // disconnected / error
                mView.showDisconnectedStatusView();
                break;
            case 3: // connected
                mView.showConnectedStatusView();
                break;
            // Any other code leaves the status views as they are.
            default:
        }
    }

    @Subscribe
    public void onEvent(PetPresenterEvent event) {
        Log.d(TAG,"PetEvent");
        Message msg = event.getMessage();
        String content = msg.getContent();

        // Both checks are substring matches and battery is tested first, so a message mentioning
        // both keys updates only the battery.
        if (content.contains("battery_level")) {
            int batteryLevel = msg.getIntParam("battery_level");
            mView.showRobotBatteryLevel(batteryLevel);

        } else if (content.contains("robot_info_data")) {
            String robotInfo = msg.getStringParam("robot_info_data");
            // TextUtils.isEmpty covers null as well as empty text, so a missing info string never
            // reaches the view.
            if(!TextUtils.isEmpty(robotInfo)){
                mView.showRobotInfo(robotInfo);
            }
        }
    }

    @Subscribe
    public void onEvent(ConnectionStatusEvent event) {
        // The event's own data is ignored; the stored status is re-read instead.
        getConnectionStatusToSetViews();
    }

    @Override
    void onClickPetBottomBar(Class<? extends Activity> activityClass) {
        mView.startOnClickPetBottomBar(activityClass);
    }
}
