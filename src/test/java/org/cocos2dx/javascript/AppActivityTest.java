package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;

import com.gamesdk.baselibs.utils.DeviceInfoUitls;
import com.torvovo.trgame.TRGame;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {

    @Test
    public void startInitsTheSdkSoLoadingStarts() {
        assertTrue(TRGame.shouldLoadStart());
    }

    @Test
    public void packageInfoAndDeviceIdComeFromTheManifestAndDevice() {
        assertEquals("1.0.0", TRGame.getVersionName());
        assertEquals(1L, TRGame.getVersionCode());
        assertEquals("com.torvovo.trgame", TRGame.getPackageName());
        assertEquals(DeviceInfoUitls.getUnionDeviceId(activity), TRGame.getDeviceId());
    }

    @Test
    public void permissionRequestsReachAndroid() {
        TRGame.reqestPhoneStatePermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        TRGame.reqestExternalStoragePermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        TRGame.copy("invite-code 42");
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backPressExitsThroughUcAndFinishes() {
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }
}
