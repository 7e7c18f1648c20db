package com.braririo.lib.net;

import android.content.Context;

import java.util.List;

/**
 * Provides methods to handle connections to a {@link ConnectableDevice}.
 * <p>
 * Basic usage as follow:
 * <p>
 * 1. ConnectionManager m = ConnectionManager.Factory.create(Context, String);
 */

public interface ConnectionManager {
    /**
     * Provides a method to create an instance of a {@link ConnectionManager} object.
     */
    final class Factory {
        /**
         * A private constructor keeps this class as a holder for the static create method only.
         */
        private Factory() {
        }

        /**
         * Create a new instance of a {@link ConnectionManager} object.
         *
         * @param context context object.
         * @param serviceAction specifies a service action to be bound.
         * @return an instance of a {@link ConnectionManager} object.
         */
        public static ConnectionManager create(Context context, String serviceAction) {
            // Every call builds a new manager, and nothing is cached here, so two calls give two
            // separate instances.
            return new ConnectionManagerImpl(context, serviceAction);
        }
    }

    /**
     * Query whether service is connected.
     * @return Return true if the application is connected to the service.
     */
    boolean isServiceConnected();

    /**
     * Called to process received messages and files.
     */
    interface ReceiveDataCallback {
        /**
         * Called to process messages content.
         * @param conn the connection that received messages.
         * @param msg the objects contain attributes of what was delivered.
         * @throws Exception exceptions to notify.
         */
        void onReceiveMessage(Connection conn, Message msg) throws Exception;

        /**
         * Called to process files.
         * @param conn the connection that received files.
         * @param fileUrl where to store files.
         * @param msg the objects contain attributes of what was delivered.
         * @throws Exception exceptions to notify.
         */
        void onReceiveFile(Connection conn, String fileUrl, Message msg) throws Exception;

        /**
         * Called before data transmission begins.
         * @param conn the connection that received data.
         * @param msg the objects contain attributes of what was delivered.
         */
        void onFileStart(Connection conn, Message msg) throws Exception;

        /**
         * Used to track the progress of data transmission.
         * @param conn the connection that received the file.
         * @param msg the objects contain attributes of what was delivered.
         * @param percent progress percent.
         */
        void onFileProgress(Connection conn, Message msg, double percent) throws Exception;
    }

    /**
     * Add data receiving callback for receiving message.
     * @param conn the connection you want to add data receiving callback
     * @param callback the instance can process message or file
     */
     void addReceiveDataCallback(Connection conn, ReceiveDataCallback callback);

    /**
     * Remove data receiving callback for receiving message.
     * @param conn the connection you want to remove data receiving callback
     */
     void removeReceiveDataCallback(Connection conn);

    /**
     * Reports the result of sending a message or file.
     */
    interface SendResultCallback {
        /**
         * Call when transfer file progress.
         * @param progress the progress percent.
         * @throws Exception exceptions to notify.
         */
        void onProgress(double progress) throws Exception;

        /**
         * Success.
         * @throws Exception exceptions to notify.
         */
        void onSuccess() throws Exception;

        /**
         * Failure.
         * @param ex exception to notify.
         * @throws Exception exceptions to notify.
         */
        void onFail(Throwable ex) throws Exception;
    }

    /**
     * Send the SendHandler instance when sending, use this when the call waits for the connection.
     * @param conn the connection to send.
     * @return the instance being loaded.
     */
    SendHandler sendOver(Connection conn);

    /**
     * Used in scanCallback, when the device be scan will be callback.
     */
    interface ScanCallback {
        /**
         * Device be scan.
         * @param device the device instance you will be callback.
         * @throws Exception exceptions to notify.
         */
        void onScanned(ConnectableDevice device) throws Exception;
    }

    /**
     * Used in connectCallback, when the connection be disconnected, connected, error occurred will be callback.
     */
    interface ConnectCallback {
        /**
         * the connection is disconnected
         * @param conn the connection instance you will be callback.
         * @param reason disconnected reason.
         * @throws Exception exceptions to notify.
         */
        void onDisconnected(Connection conn, String reason) throws Exception;

        /**
         * the connection is connect.
         * @param conn the connection instance you will be callback.
         * @throws Exception exceptions to notify.
         */
        void onConnected(Connection conn) throws Exception;

        /**
         * an error occurs.
         * @param errorCode error code.
         * @param conn the connection instance you will be callback.
         * @throws Exception exceptions to notify.
         */
        void onError(Connection conn, int errorCode) throws Exception;
    }

    /**
     * call for getting connections.
     * @param type the transport type
     * @return Return all current connections.
     */
    List<Connection> getConnections(TransportType type);

    /**
     * call for setting which attribute on which device you want scan
     *
     * @param type the scan type
     * @param params the scan parameters
     */
    void setScanParam(TransportType type, ConnectParams params);

    /**
     * call for start scanning the device.
     * @param type the scane type
     * @param cb the instance handle by the callback.
     * @param params the scan parameter to retrieved
     */
    void startScan(TransportType type, ScanCallback cb, ConnectParams params);

    /**
     * call for stopping the scan the device.
     * @param type call for destroy the non used scan
     */
    void stopScan(TransportType type);

    /**
     * call for connect with device.
     * @param type the connect type
     * @param deviceId the device id that want to connect
     * @param cb handle the callback result
     */
    void connect(TransportType type, String deviceId, ConnectCallback cb);

    /**
     * call for connect with device.
     * @param type the connect type
     * @param deviceId the device id that want to connect
     * @param retry if the connect fail, try to reconnect
     * @param cb handle the callback result
     */
    void connect(TransportType type, String deviceId, boolean retry, ConnectCallback cb);

    /**
     * call for connect with device in params.
     * @param type the connect type
     * @param deviceId the device id that want to connect
     * @param params the scan parameter to retrieved
     * @param retry if the connect fail, try to reconnect
     * @param cb handle the callback result
     */
    void connect(TransportType type, String deviceId, ConnectParams params, boolean retry, ConnectCallback cb);

    /**
     * call for connect with device in params.
     * @param type the connect type
     * @param deviceId the device id that want to connect
     * @param params the scan parameter to retrieved
     * @param cb handle the callback result
     */
    void connect(TransportType type, String deviceId, ConnectParams params, ConnectCallback cb);

    /**
     * close the connect with device.
     * @param conn the conn that want to close
     */
    void disconnect(Connection conn);

    /**
     * release the connection module
     */

    void release();

    /**
     * remove the connection from connection manager
     * @param conn the conn that you want to remove
     */
    void removeConnect(Connection conn);

    /**
     * send the text data to connection that setup.
     * @param conn the connection for object
     * @param data the text data you want to send
     * @param cb the callback that you want to know
     */
    void sendMessage(Connection conn, String data, SendResultCallback cb);

    /**
     * send the file data to connection that setup.
     * @param conn the connection for object
     * @param url the file url
     * @param fileName the file name
     * @param cb the callback that you want to know
     */
    void sendFile(Connection conn, String url, String fileName, SendResultCallback cb);

    /**
     * call for waiting some device
     * @param type the transport type that want to wait device
     * @param cb the listen callback for result
     */
    void startListen(TransportType type, ConnectCallback cb);

    /**
     * stop waiting some device
     * @param type the stop transport type
     */
    void stopListen(TransportType type);

    /**
     * Query whether this connection manager has been destroyed.
     */
    boolean isDestroyed();
}
