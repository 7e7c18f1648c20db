/*
 * Scanner for the Internet transport whose lifecycle and scan methods do nothing; the callback
 * passed to the constructor is not stored.
 */
package com.braririo.lib.net.core.internet;

import android.content.Context;

import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.core.Scanner;

public class InternetScanner extends Scanner {

    public InternetScanner(Context context, Callback cb) {
        super(context, InternetScanner.class.getName());
    }

    @Override
    public void onInitialize() {

    }
    @Override
    public void onDeinitialize() {

    }

    @Override
    public void startScan(ConnectParams extras) {

    }
    @Override
    public synchronized void stopScan() {

    }
}
