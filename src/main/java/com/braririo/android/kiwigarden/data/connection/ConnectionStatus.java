/*
 * Five integer codes, 0 through 4, for connection states; callers compare plain ints against these
 * constants.
 */
package com.braririo.android.kiwigarden.data.connection;

public final class ConnectionStatus {
    public static final int NEVER_CONNECTION_STATUS = 0;
    public static final int REMOTE_CONNECTION_STATUS = 1;
    public static final int DISCONNECTION_STATUS = 2;
    public static final int NORMAL_CONNECTION_STATUS = 3;
    public static final int OVER_CONNECTION_STATUS = 4;
}
