/*
 * Wraps the CrashReport crash-reporting calls in static methods. initBuglySDK starts reporting and
 * records the device model, and the other methods set the user id, set the app version or post a
 * caught exception.
 */
package com.torvovo.trgame;

import android.content.Context;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyService {
    public static String TAG = "BuglyService";
    private static final String APPID = "YOUR_BUGLY_APP_ID";
    /**
     * Set by initBuglySDK and read by setBuglyVersionName, so calling setBuglyVersionName first
     * passes a null context.
     */
    public static Context context;
    private static String version = "version";
    private static String myChannel = "myChannel";
    private static String userdefinedModel = "userdefinedModel";

    public BuglyService() {
    }

    public static void setUserId(String uid) {
        CrashReport.setUserId(uid);
    }

    public static void initBuglySDK(Context context) {
        BuglyService.context = context;
        CrashReport.initCrashReport(context, APPID, false);
        CrashReport.setDeviceModel(context, Build.MODEL);
    }

    public static void setBuglyVersionName(String version) {
        CrashReport.setAppVersion(context, version);
    }

    public static void pushException(int type, String feature, String content, String stacktrace) {
        CrashReport.postException(type, feature, content, stacktrace, null);
    }
}
