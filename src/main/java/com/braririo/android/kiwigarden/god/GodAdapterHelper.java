/*
 * Callback that receives the name of a clicked drawer item.
 */
package com.braririo.android.kiwigarden.god;

public interface GodAdapterHelper {

    void onItemClick(String name);
}
