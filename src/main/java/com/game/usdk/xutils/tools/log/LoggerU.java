/*
 * Info logging under the GameUSDK tag; it stays silent unless the debug switch in
 * GameUSDKCheckList is on.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

import com.game.usdk.GameUSDKCheckList;

public class LoggerU {
    public static String TAG = "GameUSDK";

    /** Logs only while GameUSDKCheckList.isDebug is set. */
    public static void i(String msg) {
        if (GameUSDKCheckList.isDebug) {
            Log.i(TAG, msg);
        }
    }
}
