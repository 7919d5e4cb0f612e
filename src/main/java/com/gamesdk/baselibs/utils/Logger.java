/*
 * Static wrappers over android.util.Log for the SDK libraries. Unlike LoggerU, they have no debug
 * switch, so every call logs.
 */
package com.gamesdk.baselibs.utils;

import android.util.Log;

/**
 * Log output of the SDK libraries. The tagged methods take the caller's tag; d, i, w and e log under
 * TAG.
 */
public class Logger {
    /**
     * Public and not final, so assigning it moves the output of d, i, w and e to a new tag but
     * leaves the tagged methods unchanged.
     */
    public static String TAG = "GameSDK";

    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printWarningLog(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
