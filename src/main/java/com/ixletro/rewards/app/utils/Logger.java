/*
 * Forwards each call to an android.util.Log level under the caller's tag. Several names share a
 * level: log and debug write debug, warn and logWarning write warnings, and error and e write
 * errors. The log overload that takes a throwable writes at error level, unlike the two-argument
 * log.
 */
package com.ixletro.rewards.app.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log under the names the app calls.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
