/*
 * Checks what AppActivity and TRGame report once AppTestBase has started the app. This covers the
 * load-start flag, package and device details, permission requests as Robolectric records them,
 * copying to the clipboard, and leaving on back press. The last test launches AppActivity a second
 * time, brought to the front, and checks that the game stays bound to the first activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.gamesdk.baselibs.utils.DeviceInfoUitls;
import com.torvovo.trgame.TRGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sq.sqsdk.sqgame.SQGame;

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
        // Robolectric's activity shadow keeps only the last requestPermissions call, and only its
        // first permission is compared.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        TRGame.reqestExternalStoragePermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        TRGame.copy("invite-code 42");
        // The clipboard is read only after queued main-looper work has run.
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backPressExitsThroughUcAndFinishes() {
        activity.onBackPressed();
        // idle runs work posted to the main looper, including UCGameSdk's event answers, before
        // finishing is checked.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRelaunchBroughtToFrontFinishesAndTheGameStaysOnTheRunningActivity() throws Exception {
        // The init-finish log lines are counted before the relaunch, so the later comparison shows
        // that the second activity started no new SDK init.
        int inits = logged("GameUSDK", "uctest:init finish");
        Intent intent = new Intent(activity, AppActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // setup takes the new activity through create, start and resume; with
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT it must already be finishing when setup returns.
        ActivityController<AppActivity> again = Robolectric.buildActivity(AppActivity.class, intent).setup();
        assertTrue(again.get().isFinishing());
        // The duplicate is torn down first, so its destroy has run before the test checks that
        // SQGame still points at the first activity.
        again.pause().stop().destroy();
        idle();
        assertEquals(inits, logged("GameUSDK", "uctest:init finish"));
        assertSame(activity, SQGame.mMainActivity);
        // A login after the relaunch must still reach the script, which shows that the SDK keeps
        // working with the running activity.
        SQGame.login();
        waitFor(() -> evaluated("gameSQLoginSuccess") > 0);
    }
}
