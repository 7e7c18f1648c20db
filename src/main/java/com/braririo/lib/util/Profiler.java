/*
 * Times named events: startProfile records System.nanoTime in an immutable Handle, and each
 * checkInterval logs the time since that start, so repeated checks on one handle report cumulative
 * times.
 */
package com.braririo.lib.util;

import android.util.Log;

import java.util.Locale;

public final class Profiler {

    private static final String TAG = "Profiler";

    public static class Handle {
        public final String eventName;
        public final long startTimeNano;

        private Handle(String eventName) {
            this.eventName = eventName;
            this.startTimeNano = System.nanoTime();
        }
    }

    private Profiler() {

    }

    public static Handle startProfile(String eventName) {
        return new Handle(eventName);
    }

    public static void checkInterval(Handle handle, String subEvent) {
        long endTime = System.nanoTime();
        long interval = endTime - handle.startTimeNano;
        printInterval(handle.eventName + " -> " + subEvent, interval);
    }

    private static void printInterval(String event, long interval) {
        double sec = (double) interval / 1000000000.0;
        double ms = (double) interval / 1000000.0;

        // Under one second, 1500000 ns logs "1.500 ms (1500000 ns)"; otherwise 2500000000 ns logs
        // "2.500 sec (2500.000 ms, 2500000000 ns)". Locale.US keeps a dot as the decimal point.
        if (sec < 1.0) {
            Log.d(TAG, "[PROFILE][" + event + "] " + String.format(Locale.US, "%.3f", ms) + " ms (" + interval + " ns)");
        } else {
            Log.d(TAG, "[PROFILE][" + event + "] " + String.format(Locale.US, "%.3f", sec) + " sec ("
                    + String.format(Locale.US, "%.3f", ms) + " ms, " + interval + " ns)");
        }
    }
}
