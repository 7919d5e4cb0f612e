/*
 * Stand-in for the Lebian hot-update client, which no registry serves: the members that TRGame calls.
 * A local folder stands in for the update server's resource store: the system property
 * lebian.store names it, by default stubs/lebian-store, with the store's version number in the
 * file "version" and the resources under res/. Downloads copy resources into the app's cache
 * (getResCachePath); every answer is computed from the store, the cache and the app's package info.
 */
package com.excelliance.lbsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LebianSdk {
    private static final String TAG = "LebianSdk";
    private static final List<IDownloadProportionCallback> proportionCallbacks = new CopyOnWriteArrayList<IDownloadProportionCallback>();
    private static volatile boolean downloadOpen = false;
    private static volatile boolean updated = false;
    private static boolean privacyChecked = false;
    private static boolean resExtracting = false;
    private static boolean twiceLoaded = false;

    private static File storeDir() {
        return new File(System.getProperty("lebian.store", "stubs/lebian-store"));
    }

    private static File[] storeFiles() {
        return new File(storeDir(), "res").listFiles();
    }

    /** 4 (update needed) when the store's version is above the app's versionCode, else 0; -1 when the store can't be read. */
    public static void queryUpdate(Context context, final IQueryUpdateCallback callback, String tag) {
        int result;
        try {
            String version = new String(Files.readAllBytes(new File(storeDir(), "version").toPath()), StandardCharsets.UTF_8);
            result = Long.parseLong(version.trim()) > getHostPackageInfo(context).versionCode ? 4 : 0;
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, tag + ": store not read: " + e);
            result = -1;
        }
        final int finalResult = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdateResult(finalResult);
            }
        });
    }

    public static PackageInfo getHostPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getResCachePath(Context context) {
        return new File(context.getFilesDir(), "lebian_res").getPath();
    }

    public static long getTotalSize(Context context, boolean resExtracting) {
        long size = 0;
        for (File file : storeFiles()) {
            size += file.length();
        }
        return size;
    }

    public static long getCurrentDlSize(Context context) {
        long size = 0;
        for (File file : storeFiles()) {
            size += new File(getResCachePath(context), file.getName()).length();
        }
        return size;
    }

    public static boolean isDownloadFinished(Context context) {
        for (File file : storeFiles()) {
            if (new File(getResCachePath(context), file.getName()).length() != file.length()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSmallPkg(Context context) {
        return !isDownloadFinished(context);
    }

    public static void openDownload(Context context) {
        downloadOpen = true;
    }

    public static void closeDownload(Context context) {
        downloadOpen = false;
    }

    public static void getDownloadProportion(Context context, IDownloadProportionCallback callback) {
        proportionCallbacks.add(callback);
    }

    /** Copies the whole store into the cache on a background thread, while downloading is open. */
    public static void downloadFullRes(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long total = getTotalSize(context, resExtracting);
                long done = 0;
                for (File file : storeFiles()) {
                    if (!downloadOpen) {
                        Log.i(TAG, "downloading is stopped");
                        return;
                    }
                    try {
                        copyToCache(context, file);
                    } catch (IOException e) {
                        Log.e(TAG, "download of " + file.getName() + " failed: " + e);
                        return;
                    }
                    done += file.length();
                    for (IDownloadProportionCallback callback : proportionCallbacks) {
                        callback.onDownloadProportion((int) (done * 100 / total));
                    }
                }
                updated = true;
            }
        }).start();
    }

    /** 100 once the file is in the cache; -1 when the store has no such file, -2 while downloading is stopped. */
    public static int singleFileDownload(Context context, String filename) {
        File file = new File(new File(storeDir(), "res"), filename);
        if (!file.isFile()) {
            return -1;
        }
        if (!downloadOpen) {
            return -2;
        }
        try {
            copyToCache(context, file);
        } catch (IOException e) {
            Log.e(TAG, "download of " + filename + " failed: " + e);
            return -3;
        }
        return 100;
    }

    private static void copyToCache(Context context, File file) throws IOException {
        File cache = new File(getResCachePath(context));
        cache.mkdirs();
        Files.copy(file.toPath(), new File(cache, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** True once a full download has finished in this run. */
    public static boolean afterUpdate() {
        return updated;
    }

    public static boolean setPrivacyChecked(Application application, Context context) {
        privacyChecked = true;
        return privacyChecked;
    }

    public static void setResExtracting(Context context, boolean isResExtracting) {
        resExtracting = isResExtracting;
    }

    public static void twiceLoad(Context context) {
        twiceLoaded = true;
        Log.i(TAG, "twiceLoad");
    }
}
