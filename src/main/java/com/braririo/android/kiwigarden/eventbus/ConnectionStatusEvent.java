/*
 * Carries no data. Its type alone is the signal, posted by
 * EventBusDispatcher.updateConnectionStatus.
 */
package com.braririo.android.kiwigarden.eventbus;

public class ConnectionStatusEvent {
    public ConnectionStatusEvent() {
    }
}
