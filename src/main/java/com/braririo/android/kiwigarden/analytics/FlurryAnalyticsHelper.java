package com.braririo.android.kiwigarden.analytics;

import com.braririo.lib.util.Logger;

import java.util.Map;

/**
 * Records the app's analytics events, page views and errors. No analytics service is linked in,
 * so they go to the log.
 */
public class FlurryAnalyticsHelper {
    private static final String TAG = "Analytics";

    public static void logEvent(String eventName) {
        Logger.v(TAG, "event " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        Logger.v(TAG, "event " + eventName + " " + params);
    }

    public static void endTimedEvent(String eventName) {
        Logger.v(TAG, "end of timed event " + eventName);
    }

    public static void logError(String errorId, String message, Throwable throwable) {
        Logger.e(TAG, "error " + errorId + ": " + message, throwable);
    }

    public static void logPageViews() {
        Logger.v(TAG, "page view");
    }
}
