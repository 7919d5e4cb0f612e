/*
 * Provides static methods over the main activity and the LebianSdk update and download library,
 * with all state held in static fields. The SDK-backed methods pass context, which init sets. The
 * device, version, permission and clipboard methods go through mMainActivity, which this class
 * never assigns, so a null field makes the matching calls throw NullPointerException. queryUpdate
 * and getDownloadProportion register callbacks that store the SDK's latest value, then run a
 * JavaScript function on the Cocos2d-x GL thread through Cocos2dxJavascriptJavaBridge.
 * getFireUpdateResult and getCurDownloadProportion read the stored values back.
 */
package com.torvovo.trgame;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.excelliance.lbsdk.IDownloadProportionCallback;
import com.excelliance.lbsdk.IQueryUpdateCallback;
import com.excelliance.lbsdk.LebianSdk;

import org.cocos2dx.javascript.AppActivity;

public class TRGame {
    /**
     * Every activity-backed method below dereferences this, so it must hold the running activity
     * before any of them is called.
     */
    public static AppActivity mMainActivity;
    /**
     * Used with sdkInited only by shouldLoadStart, and neither flag changes within this class.
     */
    public static boolean isNeedSQ = true;
    public static boolean sdkInited = false;
    public static String TAG = "TRGame";
    public static Context context;
    /**
     * Latest queryUpdate callback result; getFireUpdateResult returns the initial -3 until a
     * callback arrives.
     */
    public static int hotUpdateResult = -3;
    /**
     * Latest progress from getDownloadProportion, which stays -5 until the first report.
     */
    public static int downloadProportion = -5;

    public TRGame() {
    }

    /**
     * Must run before any LebianSdk-backed method, since each of them passes this context.
     */
    public static void init(Context mContext){
        Log.d(TAG, "init");
        context = mContext;
    }

    public static String getDeviceId(){
        Log.d(TAG, "getDeviceId");
        return mMainActivity.getUnionDeviceId();
    }

    /**
     * Looks up this app's own PackageInfo; if NameNotFoundException is thrown, it is logged and
     * the empty string is returned.
     */
    public  static  String  getVersionName(){
        String appVersionName = "";
        try {
            appVersionName  = mMainActivity.getApplicationContext().getPackageManager().getPackageInfo( mMainActivity.getApplicationContext().getPackageName() , 0 ).versionName;
        }catch ( PackageManager.NameNotFoundException e ){
            Log.e( "" , e.getMessage() );
        }
        Log.d("ltcltc appVersionName in TRGame:", appVersionName);
        return appVersionName;
    }

    /**
     * Uses the same lookup as getVersionName, widening the int versionCode to long and returning 0
     * if the lookup fails.
     */
    public  static  long  getVersionCode(){
        long versionCode = 0;
        try {
            versionCode  = mMainActivity.getApplicationContext().getPackageManager().getPackageInfo( mMainActivity.getApplicationContext().getPackageName() , 0 ).versionCode;
        }catch ( PackageManager.NameNotFoundException e ){
            Log.e( "" , e.getMessage() );
        }
        Log.d("ltcltc versionCode in TRGame:", String.valueOf(versionCode));
        return versionCode;
    }

    public  static  String  getPackageName(){
        String appPackageName = "";
        try {
            appPackageName  = mMainActivity.getApplicationContext().getPackageManager().getPackageInfo( mMainActivity.getApplicationContext().getPackageName() , 0 ).packageName;
        }catch ( PackageManager.NameNotFoundException e ){
            Log.e( "" , e.getMessage() );
        }
        Log.d("ltcltc appPackageName in TRGame:", appPackageName);
        return appPackageName;
    }

    /**
     * Returns false only when isNeedSQ is true and sdkInited is false; for example, isNeedSQ false
     * gives true whatever sdkInited holds.
     */
    public static boolean shouldLoadStart() {
        Log.d(TAG, "shouldLoadStart:" + isNeedSQ + sdkInited);
        if ((isNeedSQ && sdkInited) || !isNeedSQ) {
            return true;
        }
        return false;
    }
    public static void reqestPhoneStatePermission() {
        Log.d(TAG, "wyy++ PhoneState");
        mMainActivity.reqestPhoneStatePermission();
    }

     public static void reqestExternalStoragePermission() {
        Log.d(TAG, "wyy++ ExternalStorage");
        mMainActivity.reqestExternalStoragePermission();
    }

     public static void copy(String content) {
        Log.d(TAG, "wyy++ copy");
        mMainActivity.copy(content);
    }

   /**
    * Returns at once, and the SDK reports its result later through onUpdateResult.
    */
   public static void queryUpdate(){
        IQueryUpdateCallback callback = new IQueryUpdateCallback() {
            @Override
            public void onUpdateResult(int result) {
                // Stored before the script call is posted, so getFireUpdateResult already returns
                // this value when the JavaScript runs.
                hotUpdateResult = result;
                Log.d(TAG, "result=" + result);
                if (result == 4) {
                    Log.d(TAG, "版本需要强行热更新");
                }
                // Posted with runOnGLThread so the JavaScript engine is called on the GL thread
                // rather than on the thread that delivered the callback.
                mMainActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.fireUpdateCallback()");
                    }
                });
            }
        };
        LebianSdk.queryUpdate(context, callback, TAG);
    }

    public static int getFireUpdateResult() {
        return hotUpdateResult;
    }

    public static PackageInfo getHostPackageInfo(){
        PackageInfo pi = LebianSdk.getHostPackageInfo(context);
        Log.d(TAG, "热更信息" + pi);
        return pi;
    }

    public static boolean afterUpdate(){
        return LebianSdk.afterUpdate();
    }

    /**
     * Uses both mMainActivity and context, so init must have run and the activity reference must
     * be set.
     */
    public static boolean setPrivacyChecked(){
        return LebianSdk.setPrivacyChecked(mMainActivity.getApplication(), context);
    }

    public static void downloadFullRes(){
        LebianSdk.downloadFullRes(context);
    }

    public static void twiceLoad(){
        LebianSdk.twiceLoad(context);
    }

    public static void setResExtracting(boolean isResExtracting){
        LebianSdk.setResExtracting(context, isResExtracting);
    }

    public static String getResCachePath(){
        return LebianSdk.getResCachePath(context);
    }

    public static boolean isDownloadFinished(){
        boolean isFinished = LebianSdk.isDownloadFinished(context);
        Log.d(TAG, "ys++ 是否下载完成:" + isFinished);
        return isFinished;
    }

    /**
     * The SDK's size is narrowed to int by a cast, so sizes outside int range do not come through
     * intact.
     */
    public static int getTotalSize(boolean resExtracting) {
        return (int)LebianSdk.getTotalSize(context, resExtracting);
    }

    public static int getCurrentDlSize(){
        return (int)LebianSdk.getCurrentDlSize(context);
    }

    public static void openDownload(){
        LebianSdk.openDownload(context);
    }

    public static void closeDownload(){
        LebianSdk.closeDownload(context);
    }

    /**
     * Logs the SDK's value and returns it unchanged, negative values included.
     */
    public static int singleFileDownload(String filename){
        int per = LebianSdk.singleFileDownload(context, filename);
        if (per != -4 && per != -3 && per != -2 && per != -1) {
            if (per <= 100) {
                String progressText = "下载进度：" + per;
            }
        }
        Log.d(TAG, "下载进度" + per);
        return per;
    }

    /**
     * Registers a progress callback in which each report overwrites downloadProportion before the
     * JavaScript handler is posted to the GL thread, the same order queryUpdate uses.
     */
    public static void getDownloadProportion(){
        IDownloadProportionCallback callback = new IDownloadProportionCallback() {
            public void onDownloadProportion(int progress) {
                downloadProportion = progress;
                Log.d("MainActivity","progress=" + progress);

                mMainActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.onDownloadProportion()");
                    }
                });
            }
        };
        LebianSdk.getDownloadProportion(context, callback);
    }

    public static int getCurDownloadProportion() {
        return downloadProportion;
    }

    /**
     * Forwards the stored context and returns the SDK's answer.
     */
    public static boolean isSmallPkg() {
        return LebianSdk.isSmallPkg(context);
    }
}
