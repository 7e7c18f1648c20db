package com.braririo.lib.backend;

import java.util.concurrent.TimeUnit;

/**
 * The class wrap the time out mechanism of {@link BackendClient}.
 */
public class Timeout {
    /**
     * Fields are public and mutable. Any instance passed to Configuration can be changed
     * afterwards.
     */
    public long timeout;
    public TimeUnit unit;

    public Timeout(long timeout, TimeUnit unit) {
        this.timeout = timeout;
        this.unit = unit;
    }
}
