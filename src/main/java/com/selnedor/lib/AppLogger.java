/*
 * All the aliases funnel into three sinks: debug(tag, message) and info(tag, message), both gated
 * by the shared static debug flag, and logError, which is not gated. Turning the flag off at
 * runtime silences every debug and info call at once, across all callers.
 */
package com.selnedor.lib;

import android.util.Log;

/**
 * Static log helpers over android.util.Log. Debug and info lines are written only while debug is
 * set; errors are always written.
 */
public class AppLogger {
    public static final String TAG = "AppLogger";
    /**
     * Public and mutable, so any caller can switch verbose logging for the whole process.
     */
    public static boolean debug = true;

    public static void log(String message) {
        debug(TAG, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(Throwable throwable) {
        logError(throwable);
    }

    public static void logMessage(String message) {
        debug(TAG, message);
    }

    public static void logDebug(String message) {
        debug(TAG, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void logInfo(String message) {
        info(TAG, message);
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (debug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (debug) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void logError(Throwable throwable) {
        // The throwable's toString is the message, and the throwable itself supplies the stack
        // trace.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void logException(Throwable throwable) {
        logError(throwable);
    }
}
