/*
 * Callback fired with a component name and true on connect, false on disconnect.
 */
package com.braririo.service.facecontrol.utils;

import android.content.ComponentName;

public interface ServiceConnectListener {
    void onConnectChanged(ComponentName componentName, boolean isConnected);
}
