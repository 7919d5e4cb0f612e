/*
 * Static string get and set over one private preferences file shared by the whole app.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept for the whole application in one SharedPreferences file.
 */
public class ApplicationPrefUtils {
    private static final String PREF_NAME = "gamesdk_pref";

    private static SharedPreferences getPrefs(Context context) {
        // Uses the application context, so any context, whether an activity or not, reaches the
        // same file.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply writes to disk in the background; a following getString in the same process
        // already sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }
}
