package com.braririo.lib.net;

import com.braririo.lib.net.Connection;

/**
 * Events that ConnectionManagerService reports to each registered proxy.
 */
interface IConnectionManagerCallback {
    void onServiceStateChanged(int state);

    void onConnect(in Connection conn);

    void onAccept(in Connection conn);

    void onDisconnect(in Connection conn);

    void onDisconnectError(in Connection conn, String reason);

    void onError(in Connection conn, int errorCode);

    void onSendSuccess(in Connection conn, String messageId);

    void onSendFail(in Connection conn, String messageId, int errorCode);

    void onReceiveMessage(in Connection conn, String message);

    void onReceiveFile(in Connection conn, String info, String filePath);

    void onFileProgressUpdated(in Connection conn, String transactionID, String filePath, double progressValue);

    void onReceiveFileStart(in Connection conn, String info);

    void onReceiveFileProgressUpdated(in Connection conn, String info, double progressValue);
}
