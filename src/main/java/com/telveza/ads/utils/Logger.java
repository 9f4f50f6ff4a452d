/*
 * Thin wrappers on android.util.Log. Errors are logged with the throwable's text and its stack
 * trace.
 */
package com.telveza.ads.utils;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, Throwable t) {
        Log.e(tag, t.toString(), t);
    }
}
