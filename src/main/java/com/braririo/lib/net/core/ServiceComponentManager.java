/*
 * Declares lookup of a component of type T by transport type.
 */
package com.braririo.lib.net.core;

import com.braririo.lib.net.TransportType;

public abstract class ServiceComponentManager <T extends ServiceComponent> {

    public abstract T get(TransportType type, Object... args);
}
