/*
 * Stand-in for Tencent GDT's ad-conversion SDK (an ad service, not rebuilt here): the members that
 * GDTReporter calls. It keeps the init state it is given and logs each action with its
 * parameters; an action before init is dropped.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    static final String TAG = "GDTAction";
    static boolean inited = false;

    public static void init(Context context, String appId, String appKey) {
        inited = true;
        Log.i(TAG, "init appId=" + appId);
    }

    public static void setUserUniqueId(String uid) {
        Log.i(TAG, "setUserUniqueId " + uid);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        if (!inited) {
            Log.w(TAG, "not inited, dropped: " + action);
            return;
        }
        // Actions are only written to the log in this stub, while GDT's SDK reports them to its ad
        // service.
        Log.i(TAG, "logAction " + action + " " + params);
    }
}
