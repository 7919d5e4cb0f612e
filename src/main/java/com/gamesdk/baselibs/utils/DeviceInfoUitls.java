/*
 * Gives the app one device identifier that stays stable across launches.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfoUitls {

    /**
     * The device's ANDROID_ID. A device without one gets a random UUID, kept in preferences so
     * that the id stays the same from one launch to the next.
     */
    public static String getUnionDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or null ANDROID_ID falls through to the stored fallback.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = ApplicationPrefUtils.getString(context, "union_device_id", "");
        // A UUID is created only when none is stored yet; later calls read it back from
        // union_device_id.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            ApplicationPrefUtils.setString(context, "union_device_id", id);
        }
        return id;
    }
}
