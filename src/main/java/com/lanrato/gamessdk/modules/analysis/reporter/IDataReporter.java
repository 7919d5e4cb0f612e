/*
 * Contract that each ad-channel conversion reporter, such as BaiduReporter and GDTReporter,
 * implements: lifecycle, privacy consent, ids and the game's events.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

import java.util.HashMap;

/**
 * A conversion reporter: the events the game reports to one ad channel.
 */
public interface IDataReporter {
    /**
     * ReporterTest passes the channel's settings here, such as app_id and app_key, and expects a
     * reporter that lacks a required key to report nothing.
     */
    void init(Context context, HashMap map);

    void setUniqueUid(String uid);

    void reportRegEvent(HashMap map);

    void reportEnterGameEvent(HashMap map);

    void reportRoleCreateEvent(HashMap map);

    void reportRoleUpdateEvent(HashMap map);

    void reportPayEvent(HashMap map);

    void reportCustomEvent(HashMap map);

    /**
     * The listener hears the outcome of each pay report as a map that can carry finalMoney and
     * errInfo.
     */
    void setReportListener(BaseDataReporter.OnReportListener reportListener);

    void agreePrivacy();

    void onResume();

    void onPause();

    void onExitApp();

    void onLaunchApp();

    void setOAID(String oaid);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
