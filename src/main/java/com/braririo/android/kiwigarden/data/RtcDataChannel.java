/*
 * Abstract two-way channel whose subclasses implement sending text and bytes. Callbacks for
 * incoming messages, data, open and close are kept in a set that ignores duplicate registrations.
 */
package com.braririo.android.kiwigarden.data;

import android.support.v4.util.ArraySet;

import java.util.Set;

public abstract class RtcDataChannel {
    protected Set<Callback> mCallbackSet = new ArraySet<>();

    public void addCallback(Callback callback) {
        mCallbackSet.add(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbackSet.remove(callback);
    }

    public abstract void send(String msg);

    public abstract void send(byte[] data);

    public interface Callback {
        void onMessage(String msg);

        void onData(byte[] data);

        void onOpen();

        void onClose();
    }
}
