/*
 * Integer constants for a call's direction: unknown, incoming or outgoing.
 */
package com.braririo.android.kiwigarden.videocall;

public final class CallDirection {
    public static final int UNKNOWN = 0;
    public static final int INCOMING = 1;
    public static final int OUTGOING = 2;
}
