package com.braririo.lib.net;

/**
 * This class provides state that is used for identifying
 * the current status of the Service.
 */
public final class ServiceState {
    /**
     * Holds only int constants and is not instantiable.
     */
    private ServiceState() {
        // do nothing
    }

    public static final int STATE_IDLE = 0x1000;
    public static final int STATE_ACTIVE = 0x1001;
}
