/*
 * Loads GodParameter snapshots and hands them to the info view. They come from two places: a
 * bundled JSON asset read in testParameter, and JSON strings that arrive in an EventBus event
 * handled by onEvent; Gson parses both. The latest snapshot is kept in mParameter, and onItemClick
 * passes it on when the Emotion drawer entry is chosen. requestParameter only sends a REQUEST
 * message over an available connection and ignores the call's direct result.
 */
package com.braririo.android.kiwigarden.god.info;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.eventbus.GodInfoPresenterEvent;
import com.braririo.android.kiwigarden.god.GodAdapterHelper;
import com.braririo.android.kiwigarden.god.GodContract;
import com.braririo.android.kiwigarden.god.parameter.GodParameter;
import com.braririo.android.kiwigarden.utils.CommonUtils;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.Subscribe;

public class GodInfoPresenter extends GodContract.InfoPresenter implements GodAdapterHelper {
    private static final String TAG = "xxx_GodInfoPresenter";
    /**
     * Holds the same text as this class's fully qualified name.
     */
    public static final String CLASS_NAME = "com.braririo.android.kiwigarden.god.info.GodInfoPresenter";

    /**
     * Stores the application context, so the presenter does not keep an activity alive.
     */
    private Context mContext;
    private ConnectionManager mConnectionManager;

    /**
     * The last snapshot shown. It is null until a parse succeeds and is replaced whole on each new
     * parse.
     */
    private GodParameter mParameter;

    public GodInfoPresenter(Context context, ConnectionManager connectionManager) {
        mContext = context.getApplicationContext();
        mConnectionManager = connectionManager;
    }

    @Override
    public void requestParameter() {
        // With no available connection, the request is skipped and only a warning is logged.
        // Nothing is shown and mParameter stays unchanged.
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if (conn == null) {
            Logger.w("No available connection");
        } else {
            Log.d(TAG, "requestParameter");
            // Sent on an IO thread. The success result is thrown away and failures are only
            // logged.
            mConnectionManager.sendOver(conn)
                    .withTarget("com.braririo.app.home")
                    .withParam("action", "REQUEST")
                    .startRx().subscribeOn(Schedulers.io()).subscribe(result -> {
                    }, throwable -> Log.e(TAG, "requestParameter failed", throwable));
        }
    }

    @Override
    public void testParameter() {
        Log.d(TAG, "testParameter");

        // TypeToken gives Gson the target type; for a non-generic class this is the same as
        // GodParameter.class.
        Type type = new TypeToken<GodParameter>() {
        }.getType();

        InputStream inputStream = null;
        try {
            // Runs on the caller's thread, which is the fragment's onResume. If the asset read
            // throws IOException, the stack trace is printed and the view is not updated.
            inputStream = mContext.getAssets().open("godparametertest.json");
            Gson gson = new Gson();
            String result = CommonUtils.convertInputStreamToString(inputStream);
            mParameter = gson.fromJson(result, type);
            Log.d(TAG, "testParameter:" + new GsonBuilder().setPrettyPrinting().create().toJson(mParameter));
            Log.d(TAG, "mParameter:" + mParameter.getGodTime().getRealTime());
            mView.showParameter(mParameter);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closed in finally so the asset stream is released whether parsing succeeds or
                // fails.
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void detachView() {
        super.detachView();
    }


    @Override
    public void onItemClick(String name) {
        Log.d(TAG, "onItemClick:" + name);
        // The cases are the drawer labels from GodInfoFragment, and every branch closes the
        // drawer. Only "Emotion" also opens the emotion screen, using the current snapshot, which
        // may still be null.
        switch (name) {
            case "Emotion":
                mView.closeDrawers();
                mView.showEmotionFragment(mParameter);
                break;
            case "Character":
                mView.closeDrawers();
                break;
            default:
                mView.closeDrawers();
                break;
        }
    }

    private void parserParameter(String result) {
        Log.d(TAG, "parserParameter result:" + result);
        Type type = new TypeToken<GodParameter>() {
        }.getType();
        // Replaces the earlier snapshot, including one loaded from the test asset.
        mParameter = new Gson().fromJson(result, type);
        Log.d(TAG, "parserParameter mParameter:" + new GsonBuilder().setPrettyPrinting().create().toJson(mParameter));
        mView.showParameter(mParameter);
    }

    @Override
    public void onDisconnected() {
        mView.showDisconnected();
    }

    @Subscribe
    public void onEvent(GodInfoPresenterEvent event) {
        Log.d(TAG, "GodInfoPresenterEvent");
        // Reads the JSON string stored under the kiwi_parameter key and parses it into a new
        // snapshot for the view.
        String result = event.getMessage().getStringParam("kiwi_parameter");
        parserParameter(result);
    }
}
