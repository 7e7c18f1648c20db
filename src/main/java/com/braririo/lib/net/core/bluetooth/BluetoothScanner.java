/*
 * Discovers Bluetooth peers and reports each one as a local broadcast carrying a JSON description.
 * startScan first reports every bonded device, then restarts classic discovery with a receiver for
 * found, discovery and adapter-state events; found devices that are not bonded are reported the
 * same way, so bonded ones are not sent twice. stopScan unregisters the receiver and cancels
 * discovery, and a STATE_ON broadcast re-reads the adapter.
 */
package com.braririo.lib.net.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.lib.net.ConnectParams;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.Scanner;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothScanner extends Scanner {
    private static final String TAG = "BluetoothScanner";
    private final Callback mCallback;
    /**
     * Null when there is no adapter or it was off at the last initBluetooth; startScan then
     * returns without scanning.
     */
    private BluetoothAdapter mAdapter;
    /**
     * Tracks registration so stopScan only unregisters a receiver that was actually registered.
     */
    private boolean mReceiverRegistered = false;

    public BluetoothScanner(Context context, Callback callback) {
        super(context, BluetoothScanner.class.getName());
        mCallback = callback;
    }

    @Override
    public void onInitialize() {
        initBluetooth();
    }

    @Override
    public void onDeinitialize() {
        stopScan();
    }

    private void initBluetooth() {
        Log.d(TAG, "initBluetooth");
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            Log.e(TAG, "initBluetooth: no adapter");
            return;
        }
        // An adapter that is switched off is treated like a missing one; a later STATE_ON
        // broadcast calls this again, but only while the scan receiver is registered.
        if (!mAdapter.isEnabled()) {
            mAdapter = null;
            Log.e(TAG, "initBluetooth: adapter not enabled");
        }
    }

    private void registerBluetoothReceiver() {
        try {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            getContext().registerReceiver(mEventReceiver, filter);
        } catch (Exception e) {
            Log.e(TAG, "registerBluetoothReceiver", e);
        }
    }

    @Override
    public synchronized void startScan(ConnectParams params) {
        if (mAdapter == null) {
            Log.e(TAG, "startScan: no adapter");
            return;
        }

        if (!mAdapter.isEnabled()) {
            Log.e(TAG, "startScan: not enabled");
            return;
        }

        // Bonded devices are reported from the adapter's bonded list up front, and the receiver
        // later skips bonded devices in ACTION_FOUND.
        Set<BluetoothDevice> devices = mAdapter.getBondedDevices();

        if (!devices.isEmpty()) {
            for (BluetoothDevice bonded : devices) {
                Log.v(TAG, "startScan: check bonded: " + bonded.getName() + ", " + bonded.getAddress());
                broadcastFoundDevice(bonded);
            }
        }

        Log.v(TAG, "startScan: stopScan");
        // Stopping first makes a repeated startScan begin a fresh discovery with exactly one
        // registration of the receiver.
        stopScan();

        Log.v(TAG, "startScan: mReceiverRegistered=" + mReceiverRegistered);
        if (!mReceiverRegistered) {
            Log.v(TAG, "startScan: register bluetooth receiver");
            registerBluetoothReceiver();
            mReceiverRegistered = true;
        }

        // startDiscovery returns at once; results arrive later as ACTION_FOUND broadcasts to
        // mEventReceiver.
        mAdapter.startDiscovery();
    }

    private void broadcastFoundDevice(BluetoothDevice bonded) {
        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers inside this app see it; "type"
        // holds the transport index and "peer_info" the JSON text.
        intent.setAction("com.braririo.lib.net.scan.action.ACTION_FOUND");
        intent.putExtra("type", TransportType.toIndex(TransportType.Bluetooth));
        intent.putExtra("peer_info", createDeviceInfo(bonded).toString());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public synchronized void stopScan() {
        if (mReceiverRegistered) {
            Log.v(TAG, "stopScan: unregister bluetooth receiver");
            try {
                getContext().unregisterReceiver(mEventReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "stopScan: failed to unregister receiver", e);
            }
        }
        // Reset even when unregistering failed, so the next startScan registers the receiver
        // again.
        mReceiverRegistered = false;

        if (mAdapter != null) {
            if (mAdapter.isDiscovering()) {
                mAdapter.cancelDiscovery();
            }
        }
    }

    private JSONObject createDeviceInfo(BluetoothDevice device) {
        JSONObject peerInfo = new JSONObject();
        try {
            String name = device.getName();
            // A null name is stored as an empty string so the JSON always carries a string under
            // peer_name.
            peerInfo.put("peer_name", name == null ? "" : name);
            peerInfo.put("peer_address", device.getAddress());
            peerInfo.put("device_type", mDeviceType);
        } catch (JSONException e) {
            Log.e(TAG, "createDeviceInfo", e);
        }
        return peerInfo;
    }

    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            String action = intent.getAction();

            int actionFlag;

            // Maps the action to a code for the second switch: 0 for found, 1 for discovery
            // started, 2 for finished, 3 for a state change and -1 for anything else.
            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    actionFlag = 0;
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    actionFlag = 1;
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    actionFlag = 2;
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    actionFlag = 3;
                    break;
                default:
                    actionFlag = -1;
                    break;
            }

            switch (actionFlag) {
                case 0:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Bonded devices were already broadcast by startScan, so they are skipped
                    // here.
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        break;
                    }
                    Log.v(TAG, "BT discovered name=" + device.getName() + ", address=" + device.getAddress());
                    broadcastFoundDevice(device);
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    // Only STATE_ON does any work: it re-reads the adapter so that the next
                    // startScan can succeed, but it does not restart discovery itself.
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            initBluetooth();
                            break;
                    }
                    break;
            }
        }
    };
}
