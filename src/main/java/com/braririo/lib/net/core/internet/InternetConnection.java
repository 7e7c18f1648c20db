/*
 * Wraps one WebSocket to a relay server as an UnderlyingConnection of the Internet transport. Text
 * messages are not written raw: each goes out as a pass_message JSON command from this client's id
 * to each id in the peer set, so one call sends one frame per peer, while packed byte data is
 * written to the socket unchanged. The client id and peer set can be replaced after construction,
 * which InternetConnector's client does as the server reports peers. Releasing closes the socket,
 * and availability depends on the socket being present and open.
 */
package com.braririo.lib.net.core.internet;

import android.content.Context;
import android.util.Log;

import com.braririo.lib.net.ConnectableDevice;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.Connector;
import com.braririo.lib.net.core.UnderlyingConnection;

import java.util.Set;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

public class InternetConnection extends UnderlyingConnection {
    private static final String TAG = "InternetConnection";

    private String mMyClientId;
    /**
     * Stored as given, not copied; the connector's client passes its own set and keeps changing
     * it, so its additions and removals show up here.
     */
    private Set<String> mPeerClientIdSet;
    private WebSocket mSocket;

    public InternetConnection(Context context, String connectionID, ConnectableDevice localDevice,
                              ConnectableDevice peerDevice, WebSocket socket, String myClientId,
                              Set<String> peerClientIdSet, Connector.Callback cb) {
        super(TransportType.Internet, context, connectionID, localDevice, peerDevice, cb);
        mSocket = socket;
        mMyClientId = myClientId;
        mPeerClientIdSet = peerClientIdSet;
    }

    public synchronized void setMyClientId(String clientId) {
        mMyClientId = clientId;
    }

    public synchronized void setPeerClientIdSet(Set<String> idSet) {
        mPeerClientIdSet = idSet;
    }

    @Override
    protected void onReleaseResources(int reason) {
        // The null check makes a second release do nothing; clearing the field makes
        // isSocketAvailable report false afterwards.
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }

    @Override
    protected boolean isSocketAvailable() {
        return (mSocket != null && mSocket.isOpen());
    }

    @Override
    protected void onSendMessage(String message) throws Exception {
        // With a null or empty peer set nothing is sent and no error is raised, so a message sent
        // before any peer is known is dropped.
        if (mPeerClientIdSet != null && !mPeerClientIdSet.isEmpty()) {
            for (String clientId : mPeerClientIdSet) {
                // Example: with peers {"a","b"} and client id "me", two frames go out,
                // {"cmd":"pass_message","data":{"from":"me","to":"a","msg":...}} and then the same
                // with "to":"b".
                JSONObject command = new JSONObject();
                command.put("cmd", "pass_message");

                JSONObject data = new JSONObject();
                data.put("from", mMyClientId);
                data.put("to", clientId);
                data.put("msg", message);
                command.put("data", data);

                Log.d(TAG, "msg=" + command.toString());

                mSocket.send(command.toString());
            }
        }
    }

    @Override
    protected void onSendPackedData(byte[] data) throws Exception {
        // Binary frames get no routing envelope, unlike onSendMessage.
        mSocket.send(data);
    }

    public WebSocket getSocket() {
        return mSocket;
    }
}
