package com.braririo.lib.miboserviceclient.model;

/**
 * A versioned component of a device record (hardware, firmware, software, motion, image).
 */
public class Versioned {
    /**
     * Shared placeholder for an absent component.
     */
    public static final Versioned NULL = new Versioned();
}
