package com.braririo.lib.net.core;

/**
 * The defined control event is used for communication between
 * core and Control
 */

public class ControlEvent {
    /**
     * A event indicating an incoming connection was accepted.
     */
    public static final String ACCEPT_CONNECTION = "accept_connect";

    /**
     * A event indicating a message is received and require to be forwarded to Control layer
     */
    public static final String MESSAGE = "message";

    /**
     * A event indicating message-ack is received and require to be forward to Control layer
     */
    public static final String MESSAGE_ACK = "message_ack";

    /**
     * Some values match ControlCommand ("message", "message_ack", "exist_conn"). Close differs:
     * "close_connect" here versus "close" there.
     */
    public static final String SERVICE = "service";

    /**
     * A event indicating a connection was closed.
     */
    public static final String CLOSE_CONNECTION = "close_connect";

    public static final String OPEN_CONNECTION = "open_connect";

    public static final String CONNECT_ERROR = "connect_error";

    public static final String QUERY_EXIST_CONNECTIONS = "exist_conn";

    /**
     * Events for the end of a file transfer, received or sent.
     */
    public static final String RECEIVE_FTP_END = "ftp_recv_end";
    public static final String SEND_FTP_END = "ftp_send_end";
}
