/*
 * Checks three NetworkUtils and resource cases under Robolectric: no active network reads as not
 * connected, the app's strings resolve, and intToIp formats an int address.
 */
package com.braririo.android.kiwigarden.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.ConnectivityManager;

import com.braririo.android.kiwigarden.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void noActiveNetworkIsNotConnectedAndTheAppResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network info set to null, the shadow connectivity manager reports no
        // network.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isConnected(context));
        assertEquals("KiwiGarden", context.getString(R.string.app_name));
        // intToIp reads the lowest byte first, so 0xC0, 0xA8, 0x01 and 0x0A give 192, 168, 1 and
        // 10.
        assertEquals("192.168.1.10", NetworkUtils.intToIp(0x0A01A8C0));
    }
}
