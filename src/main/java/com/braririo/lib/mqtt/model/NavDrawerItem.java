/*
 * Copies a connection's client id as the title and its handle once, when built, so later changes
 * to the connection are not seen here.
 */
package com.braririo.lib.mqtt.model;

import com.braririo.lib.mqtt.MqttConnection;

public class NavDrawerItem {
    private String title;
    private String handle;
    private boolean showNotify;

    public NavDrawerItem(MqttConnection connection) {
        this.title = connection.getClientId();
        this.handle = connection.handle();
    }

    public String getTitle() {
        return this.title;
    }

    public String getHandle() {
        return this.handle;
    }
}
