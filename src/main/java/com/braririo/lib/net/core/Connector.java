package com.braririo.lib.net.core;

import android.content.Context;

import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.TransportType;

/**
 * This is an interface for connection dependencies which will implement for
 * wifi/bluetooth/internet connection.
 */
public abstract class Connector extends ServiceComponent {
    /**
     * Passed as the type argument of Callback.onOpen.
     */
    public static final int FLAG_OPEN_ERROR = -1;
    public static final int FLAG_OPEN_CONNECT = 0;
    public static final int FLAG_OPEN_ACCEPT = 1;
    /**
     * The close flags reuse the values 0 and 1 of the open flags, so a bare int cannot tell the
     * two sets apart.
     */
    public static final int FLAG_CLOSE_LOCAL = 0;
    public static final int FLAG_CLOSE_REMOTE = 1;
    public static final int FLAG_CLOSE_FINAL = 2;

    private TransportType mType = null;
    public static final String KEY_PORT = "port";


    /**
     * Most methods declare throws Exception, so callers that invoke them must handle checked
     * exceptions. The file-transfer methods declare none.
     */
    public interface Callback {

        /**
         * Report when connection is created and data communication channels are opened.
         *
         * @param connection the opened connection
         * @param type       Open type to indicate the behavior in the previous stage
         */
        void onOpen(UnderlyingConnection connection, int type) throws Exception;

        /**
         * @param connectionId the unique identifier that indicates connection
         * @param closeType    the transport type of the closed connection
         */
        void onClose(String connectionId, TransportType closeType) throws Exception;


        /**
         * @param connection the closed connection
         * @param type       the transport type of the closed connection
         * @param reason     the close reason
         */
        void onCloseReason(UnderlyingConnection connection, TransportType type, String reason) throws Exception;

        /**
         * Report an error occurring during communication
         *
         * @param connection the connection that errors occur
         * @param errorCode  An error code indicating the error type
         */
        void onError(UnderlyingConnection connection, int errorCode) throws Exception;

        /**
         * @param connection the connection the message came from
         * @param message    the message data received from remote end
         */
        void onMessage(UnderlyingConnection connection, String message) throws Exception;

        /**
         * Report when the state of receiving file had been start
         * @param connection unique identifier for connection
         * @param deviceId   displayable device information, such as ip/device name
         */
        void onReceiveFileStart(UnderlyingConnection connection, String deviceId);

        /**
         * Report when each file is received
         * @param connection unique identifier for connection
         * @param deviceId   displayable device information, such as ip/device name
         * @param savedFile  the path where the received file is saved
         */
        void onFileReceived(UnderlyingConnection connection, String deviceId, String savedFile);

        /**
         * Report the progress of each file sending
         * @param connection  unique identifier for connection
         * @param deviceId    displayable device information, such as ip/device name
         * @param filename    the filename of the file that being send to the remote device
         * @param percent     the completed percentage
         */
        void onSendFileProgress(UnderlyingConnection connection, String deviceId, String filename, double percent);

        /**
         * Report the progress of each file receiving
         * @param connection  unique identifier for connection
         * @param deviceId    displayable device information, such as ip/device name
         * @param percent     the completed percentage
         */
        void onReceiveFileProgress(UnderlyingConnection connection, String deviceId, double percent);
    }

    /**
     * The context is held strongly here, although the base class also keeps a weak reference to
     * it.
     */
    protected Context mContext;
    protected Callback mCallback;

    /**
     * Constructor
     *
     * @param context  context instance
     * @param type     transport type of this connector
     * @param name     component name
     * @param listener event listener
     */
    protected Connector(Context context, TransportType type, String name, Callback listener) {
        // The base class stores the name and the weak context. The worker thread does not start
        // until initialize runs.
        super(context, name);
        mContext = context;
        mCallback = listener;
        this.mType = type;
    }

    public TransportType getType() {
        return mType;
    }

    /**
     * Start connection-listening mode.
     * The result is reported via
     * {@link Callback#onOpen(UnderlyingConnection, int)}.
     */
    public abstract void startListen();

    /**
     * Stop connection-listening mode.
     */
    public abstract void stopListen();

    /**
     * Start connection process
     *
     * @param destinationName the destination identifier to distinguish different devices (by IP address, device name)
     * @param connectParams   connection parameters
     */
    public abstract void startConnect(String destinationName, ConnectParams connectParams);

    /**
     * Stop connection process
     */
    public abstract void stopConnect();

    public abstract ConnectParams getExtra();
}
