/*
 * Both methods write through AppLogger.log with the tag "Analytics", which is a debug call, so
 * nothing is recorded while AppLogger.debug is false.
 */
package com.selnedor.lib.analytics;

import android.text.TextUtils;

import com.selnedor.lib.AppLogger;

/**
 * Usage events. No analytics service is bundled, so events go to the log.
 */
public class AnalyticsTracker {
    public static void logEvent(String event, String... values) {
        // For example, logEvent("open", "a", "b") logs "open a, b"; with no values the line is the
        // event plus a trailing space.
        AppLogger.log("Analytics", event + " " + TextUtils.join(", ", values));
    }

    public static void trackAction(String action) {
        AppLogger.log("Analytics", action);
    }
}
