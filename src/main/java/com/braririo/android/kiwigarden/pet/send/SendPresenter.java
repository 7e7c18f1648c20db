/*
 * Sends the chosen item over the current connection and then tells the view to close the screen.
 * Each of the three send methods takes the same steps. It asks AutoConnectHelper for an available
 * connection, and if there is none it asks the view to show its connection dialog and stays on the
 * screen. Otherwise it builds a send to the same target with two parameters from the item, starts
 * it, and calls the view's onBackPressed.
 */
package com.braririo.android.kiwigarden.pet.send;

import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.MagicProp;
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognition;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

public class SendPresenter extends SendContract.Presenter {

    private static final String TAG = "SendPresenter";

    private ConnectionManager mConnectionManager;

    /**
     * These are the item kind codes. SendFragment reads the same values from its "type" argument
     * to choose which item to load, show and send.
     */
    static public final int RECOGNITION = 0;
    static public final int DECO = 1;
    static public final int MAGIC_PROP = 2;

    public SendPresenter(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    @Override
    public void sendRecognitionToMibo(PetRecognition petRecognition) {
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if(conn == null) {
            Logger.w( "No available connection");
            mView.showConnectionDialog();
        } else {
            // The id is unboxed with intValue, so a null id throws here. The screen closes as soon
            // as start returns, without waiting for any result.
            mConnectionManager.sendOver(conn)
                    .withTarget("com.braririo.app.home")
                    .withParam("id", petRecognition.getId().intValue())
                    .withParam("category", petRecognition.getType())
                    .start(null);
            mView.onBackPressed();
        }
    }

    @Override
    public void sendDecoToMibo(PetDecoration petDeco) {
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if(conn == null) {
            Logger.w( "No available connection");
            mView.showConnectionDialog();
        } else {
            // A decoration is sent with its localized name, where the other two kinds send a
            // category.
            mConnectionManager.sendOver(conn)
                    .withTarget("com.braririo.app.home")
                    .withParam("id", petDeco.getDecoId())
                    .withParam("name", petDeco.getI18n().getName())
                    .start(null);
            mView.onBackPressed();
        }
    }

    @Override
    public void sendMagicPropToKiwi(MagicProp magicProp) {
        Connection conn = AutoConnectHelper.getInstance().getAvailableConnection();
        if(conn == null) {
            Logger.w( "No available connection");
            mView.showConnectionDialog();
        } else {
            // Same steps as the other two kinds, with the prop's id and category as parameters.
            mConnectionManager.sendOver(conn)
                    .withTarget("com.braririo.app.home")
                    .withParam("id", magicProp.getId())
                    .withParam("category", magicProp.getCategory())
                    .start(null);
            mView.onBackPressed();
        }
    }

}
