/*
 * Listens for the panel bar's open, opening and closed broadcasts and passes open and closed on to
 * a single listener. The caller sets the listener, calls start to register the receiver with the
 * given context, and calls stop to unregister it.
 */
package com.braririo.lib.action.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PanelWatcher {
    private static final String TAG = "HomeWatcher";
    public static final String ACTION_ON_CLOSED = "PANEL_BAR.ACTION_ON_CLOSED";
    public static final String ACTION_ON_OPENING = "PANEL_BAR.ACTION_ON_OPENING";
    public static final String ACTION_ON_OPEN = "PANEL_BAR.ACTION_ON_OPEN";
    private Context mContext ;
    private IntentFilter mFilter;
    private OnPanelListener mListener;


    public PanelWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter();
        mFilter.addAction(ACTION_ON_CLOSED);
        mFilter.addAction(ACTION_ON_OPENING);
        mFilter.addAction(ACTION_ON_OPEN);
    }

    public void setOnPanelListener(OnPanelListener listener) {
        mListener = listener;
    }

    /**
     * Each start needs a matching stop. Calling stop without a registered receiver makes
     * unregisterReceiver throw IllegalArgumentException.
     */
    public void start() {
        mContext.registerReceiver(mBroadcastReceiver, mFilter);
    }
    public void stop() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before a listener is set are dropped, not queued.
            if (mListener == null) {
                return;
            }

            String action = intent.getAction();
            // ACTION_ON_OPENING is in the filter but maps to no callback, so those broadcasts are
            // received and ignored.
            if(action.equals(ACTION_ON_OPEN)) {
                mListener.onPullDown();
            }

            if(action.equals(ACTION_ON_CLOSED)) {
                mListener.onPullUp();
            }
        }
    };

    public interface OnPanelListener {
        void onPullDown();

        void onPullUp();
    }
}
