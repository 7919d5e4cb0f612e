/*
 * Stand-in for Baidu's ad-conversion SDK (an ad service, not rebuilt here): the members that
 * BaiduReporter calls. It keeps the init and privacy state it is given and logs each action with
 * its parameters; an action before init is dropped.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONObject;

public class BaiduAction {
    private static final String TAG = "BaiduAction";
    private static boolean printLog = false;
    private static boolean inited = false;
    private static int privacyStatus = 0;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void init(Context context, long appId, String appKey) {
        inited = true;
        Log.i(TAG, "init appId=" + appId);
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void setOaid(String oaid) {
        Log.i(TAG, "setOaid " + oaid);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        if (!inited) {
            Log.w(TAG, "not inited, dropped: " + action);
            return;
        }
        if (printLog) {
            Log.i(TAG, "logAction " + action + " " + params + " privacyStatus=" + privacyStatus);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
