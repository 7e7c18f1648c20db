/*
 * Callback through which the scene adapter reports a tapped scene item.
 */
package com.braririo.android.kiwigarden.iot;

import com.braririo.android.kiwigarden.data.model.iot.IotDevice;

public interface IotSceneAdapterHelper {
    void onItemSceneClick(IotDevice device);
}
