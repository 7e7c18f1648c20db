/*
 * Receives a clicked action item's key and text from the adapter.
 */
package com.braririo.android.kiwigarden.iot.action;

public interface IotActionsAdapterHelper {
    public void onItemActionClick(String key, String actionText);
}
