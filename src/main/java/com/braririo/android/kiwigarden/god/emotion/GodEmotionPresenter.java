/*
 * Keeps one GodParameter for the emotion screen and hands it to the view. It edits the parameter's
 * emotion values from slider positions and sends it as JSON over a connection picked by
 * AutoConnectHelper. The setters change the same object that sendParameter serializes, so a send
 * carries every change made so far.
 */
package com.braririo.android.kiwigarden.god.emotion;

import com.google.gson.GsonBuilder;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.god.GodContract;
import com.braririo.android.kiwigarden.god.parameter.GodParameter;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

import io.reactivex.schedulers.Schedulers;

public class GodEmotionPresenter extends GodContract.EmotionPresenter {
    private static final String TAG = "xxx_GodEmotionPresenter";

    private ConnectionManager mConnectionManager;
    private GodParameter mParameter;

    public GodEmotionPresenter(ConnectionManager connectionManager, GodParameter parameter) {
        this.mConnectionManager = connectionManager;
        // The reference is stored as given, so the set methods write into the caller's object.
        this.mParameter = parameter;
    }

    @Override
    public void addParameter() {
        mView.showParameter(mParameter);
    }

    @Override
    public void sendParameter() {
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        // Without a connection, the send is dropped after a warning and nothing is queued.
        if (conn == null) {
            Logger.w("No available connection");
            return;
        }
        // Serializes the whole parameter, not only the emotion values.
        String parameter = new GsonBuilder().setPrettyPrinting().create().toJson(mParameter);
        Logger.d("Sending parameter: " + parameter);
        // The request runs on the io scheduler; the result is ignored and a failure is only
        // logged.
        mConnectionManager.sendOver(conn)
                .withTarget("com.braririo.app.home")
                .withParam("action", "SETTING")
                .withParam("kiwi_parameter", parameter)
                .startRx()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, throwable -> Logger.w("Send failed: " + throwable));
    }

    @Override
    public void setPleasure(int progress) {
        // Converts raw slider progress to the stored value: progress 13 is saved as "3", and
        // progress 0 as "-10".
        mParameter.getEmotionValue().setPleasure(String.valueOf(progress - 10));
    }

    @Override
    public void setActive(int progress) {
        mParameter.getEmotionValue().setActive(String.valueOf(progress - 10));
    }

    @Override
    public void setIntimate(int progress) {
        mParameter.getEmotionValue().setIntimate(String.valueOf(progress - 10));
    }
}
