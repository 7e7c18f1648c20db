/*
 * Wraps the device's default Bluetooth adapter for one activity: reports whether an adapter exists
 * and is on, asks the user to turn it on, turns it off, and passes on/off broadcasts to a single
 * listener. The state receiver is registered lazily by the first enable or disable call that gets
 * past the early checks. It stays registered until release(), which also drops the listener. The
 * activity is held weakly, so a call that needs it does nothing once it has been collected.
 */
package com.braririo.android.kiwigarden.data.connection;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.braririo.android.kiwigarden.Constants;
import com.braririo.lib.util.Logger;

import java.lang.ref.WeakReference;

public class BluetoothHelper {

    /**
     * Weak so this helper never keeps a finished activity alive; every use checks get() for null
     * before touching the context.
     */
    private WeakReference<Context> mWeakContext;

    private BluetoothAdapter mAdapter;
    private boolean mReceiverRegistered;
    private OnBluetoothStatusChangeListener mListener;
    /**
     * Only the final STATE_OFF and STATE_ON values reach the listener; the turning-on and
     * turning-off states, and the -1 default used when the extra is missing, are ignored.
     */
    private BroadcastReceiver mBluetoothStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (BluetoothAdapter.STATE_OFF == state) {
                    Logger.d("Bluetooth turned off");
                    if (mListener != null) {
                        mListener.onDisable();
                    }
                } else if (BluetoothAdapter.STATE_ON == state) {
                    Logger.d("Bluetooth turned on");
                    if (mListener != null) {
                        mListener.onEnable();
                    }
                }
            }
        }
    };

    /**
     * The Activity check is needed because enable() casts the context to Activity to call
     * startActivityForResult; any other context fails here instead of later.
     */
    public BluetoothHelper(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Only accept activity context");
        }
        mWeakContext = new WeakReference<>(context);
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean hasBluetoothAdapter() {
        return mAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return hasBluetoothAdapter() && mAdapter.isEnabled();
    }

    public void enable() {
        if (!hasBluetoothAdapter()) {
            Logger.e("No available adapter");
            return;
        }

        if (isBluetoothEnabled()) {
            Logger.v("Already enabled");
            return;
        }

        // The receiver is registered before the request so the STATE_ON broadcast that follows is
        // not missed; the flag stops a second registration on later calls.
        if (!mReceiverRegistered) {
            registerReceiver();
            mReceiverRegistered = true;
        }

        Context context = mWeakContext.get();
        if (context != null) {
            // The user's answer comes back to the activity's onActivityResult under the request
            // code Constants.BLUETOOTH_REQUEST_ENABLE.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) context).startActivityForResult(intent, Constants.BLUETOOTH_REQUEST_ENABLE);
        }
    }

    public void disable() {
        if (!hasBluetoothAdapter()) {
            Logger.e("No available adapter");
            return;
        }

        if (!isBluetoothEnabled()) {
            Logger.v("Already disabled");
            return;
        }

        if (!mReceiverRegistered) {
            registerReceiver();
            mReceiverRegistered = true;
        }

        // Unlike enable(), this asks the adapter directly rather than starting an activity; the
        // listener hears onDisable once STATE_OFF is broadcast.
        mAdapter.disable();
    }

    public void setOnBluetoothStatusChangeListener(OnBluetoothStatusChangeListener listener) {
        mListener = listener;
    }

    public void release() {
        unregisterReceiver();
        mReceiverRegistered = false;
        mListener = null;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        Context context = mWeakContext.get();
        if (context != null) {
            context.registerReceiver(mBluetoothStatusReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        Context context = mWeakContext.get();
        if (context != null) {
            try {
                context.unregisterReceiver(mBluetoothStatusReceiver);
            } catch (IllegalArgumentException ignore) {
                // just ignore if receiver was not registered
            }
        }
    }

    public interface OnBluetoothStatusChangeListener {
        void onDisable();
        void onEnable();
    }

}
