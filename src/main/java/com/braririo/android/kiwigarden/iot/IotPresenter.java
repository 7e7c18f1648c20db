/*
 * Fetches a list of IoT items, splits it into scenes and devices, and hands both lists to the
 * view; it also forwards item taps and an external-app launch request to the view. getDeviceList
 * has two paths. With a connection, it asks a remote service, and the reply arrives later through
 * onEvent or setReceivedData. With no connection, it reads a bundled raw JSON resource. All three
 * paths parse the IOT_DEVICE_LIST JSON with Gson and end in showDeviceAndSceneLists. Every path
 * dereferences mView without a check, so a view must be attached first.
 */
package com.braririo.android.kiwigarden.iot;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.iot.IotDevice;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.eventbus.IotPresenterEvent;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.net.Message;
import com.braririo.lib.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click callback for both device items and scene items, passing each tapped item to
 * the matching view method.
 */
public class IotPresenter extends IotContract.Presenter implements IotDeviceAdapterHelper, IotSceneAdapterHelper {
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.iot.IotPresenter";
    private static final String TAG = "IotPresenter";

    private Context mContext;
    private ConnectionManager mConnectionManager;
    private AppProperties mAppProperties;

    public IotPresenter(Context mContext, ConnectionManager connectionManager, AppProperties appProperties) {
        this.mContext = mContext;
        this.mConnectionManager = connectionManager;
        this.mAppProperties = appProperties;
    }

    @Override
    void getDeviceList() {
        // A null result means nothing is connected, which sends the request to the offline
        // resource path instead.
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();

        if (conn == null) {
            Logger.w("No available connection");
            readIotDeviceListFromResource();
        } else {
            // This only sends the request; the callbacks just log. The list itself comes back
            // separately, and a failed send does not read the raw resource, so the view keeps what
            // it showed.
            mConnectionManager.sendOver(conn)
                    .withTarget("com.braririo.lib.iot.service.IotService")
                    .withParam("IOT_DEVICE_LIST", "IOT_DEVICE_LIST")
                    .start(new ConnectionManager.SendResultCallback() {
                        @Override
                        public void onSuccess() throws Exception {
                            Log.v(TAG, "Send cmd successfully.");
                        }

                        @Override
                        public void onProgress(double progress) throws Exception {

                        }

                        @Override
                        public void onFail(Throwable throwable) throws Exception {
                            Log.v(TAG, "Send cmd failed.");
                        }
                    });
        }

    }

    @Override
    public void onItemDeviceClick(IotDevice device) {

        Log.d(TAG, "onItemDeviceClick: device name=" + device.getName() + ", device did=" + device.getDid());
        mView.startIotDeviceActivity(device);
    }

    @Override
    public void onItemSceneClick(IotDevice device) {
        Log.d(TAG, "onItemSceneClick: device name=" + device.getName() + ", device did=" + device.getDid());
        mView.startIotSceneActivity(device);
    }

    @Override
    void startToXiaomiHomeApp() {
        // When the reminder property is set, the dialog is shown first instead of launching
        // anything.
        if (mAppProperties.getProperty(PropertyKey.REMIND_XIAOMI_HOME)) {
            mView.showStartMiHomeAppDialog();
        } else {
            // Looks up whether the external app's package is installed and picks a direct launch
            // or a not-found dialog.
            if (AppUtils.checkPackageExist(mContext, "com.xiaomi.smarthome")) {
                mView.startMiHomeAppDirectly();
            } else {
                mView.showNotFindMiHomeAppDialog();
            }
        }
    }

    /**
     * EventBus calls this only while this presenter is registered with the bus, and by default on
     * the posting thread.
     */
    @Subscribe
    public void onEvent(IotPresenterEvent event) {

        Log.d(TAG, "IotPresenterEvent");
        String result = event.getMessage().getStringParam("IOT_DEVICE_LIST");
        // Gson returns null for a null string, so a message without IOT_DEVICE_LIST ends up as two
        // empty lists via separateDeviceList.
        List<IotDevice> deviceList = new Gson().fromJson(result, new TypeToken<List<IotDevice>>() {
        }.getType());
        showDeviceAndSceneLists(deviceList);
    }

    @Override
    void setReceivedData(String data) {
        // Same parsing as onEvent, but it first builds the Message from its raw string form.
        String result = new Message(data).getStringParam("IOT_DEVICE_LIST");
        List<IotDevice> deviceList = new Gson().fromJson(result, new TypeToken<List<IotDevice>>() {
        }.getType());
        showDeviceAndSceneLists(deviceList);
    }

    /**
     * called when disconnected
     */
    @Override
    void onDisconnected() {
        mView.showDisconnected();
    }

    @Override
    void readIotDeviceListFromResource() {
        // Reads the whole resource into one string. Lines are joined without separators, which
        // JSON parsing tolerates.
        InputStream is = mContext.getResources().openRawResource(R.raw.iot_device_list);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = null;
        String line = null;
        try {
            sb = new StringBuilder();
            line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the underlying resource stream, on both success and
            // failure.
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        List<IotDevice> deviceList = new Gson().fromJson(sb.toString(), new TypeToken<List<IotDevice>>() {
        }.getType());

        showDeviceAndSceneLists(deviceList);

    }

    private void showDeviceAndSceneLists(List<IotDevice> deviceList) {
        // separateDeviceList returns scenes at index 0 and devices at index 1, so the two get
        // calls below depend on that order.
        List<List<IotDevice>> mixDeviceList = separateDeviceList(deviceList);
        mView.showSceneList(mixDeviceList.get(0));
        mView.showDeviceList(mixDeviceList.get(1));
    }

    private List<List<IotDevice>> separateDeviceList(List<IotDevice> deviceList) {
        // A null list becomes empty, so both view lists are still shown, empty.
        if (deviceList == null) deviceList = new ArrayList<>();
        List<IotDevice> subDeviceList = new ArrayList<>();
        List<IotDevice> subSceneList = new ArrayList<>();

        for (IotDevice iotDevice : deviceList) {
            // Classification rests on IotDevice.toString containing "us_": any such item goes to
            // scenes and everything else to devices. The result therefore depends on what that
            // toString includes.
            if (!iotDevice.toString().contains("us_"))
                subDeviceList.add(iotDevice);
            else
                subSceneList.add(iotDevice);
        }

        List<List<IotDevice>> mixDeviceList = new ArrayList<>();
        mixDeviceList.add(subSceneList);
        mixDeviceList.add(subDeviceList);

        return mixDeviceList;
    }

}
