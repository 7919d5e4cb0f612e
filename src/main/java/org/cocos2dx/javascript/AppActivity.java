/*
 * Cocos2d-x host activity that points the game's bridges at the current activity and routes the
 * back button and destruction into GameUSDK. onCreate points TRGame and SQGame at this activity
 * before Bugly and SQGame.onCreate run. If SQGame.onCreate leaves this relaunch finishing while an
 * older instance still runs, the bridges are pointed back at the older one. onDestroy shuts the
 * SDK down only for the activity the bridges hold.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.gamesdk.baselibs.utils.DeviceInfoUitls;
import com.torvovo.trgame.BuglyService;
import com.torvovo.trgame.TRGame;

import org.cocos2dx.lib.Cocos2dxActivity;

import sq.sqsdk.sqgame.SQGame;

/**
 * The game's activity: hands itself to the TRGame and SQGame bridges, starts Bugly and the SDK.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before handOver overwrites it, so that the older activity can be restored.
        AppActivity running = SQGame.mMainActivity;
        handOver(this);
        BuglyService.initBuglySDK(this);
        BuglyService.setBuglyVersionName(TRGame.getVersionName());
        SQGame.onCreate(savedInstanceState);
        // Both checks are needed: a first launch has no older activity, and a relaunch that is not
        // finishing stays in charge.
        if (isFinishing() && running != null) {
            // The SDK turned this relaunch away: the game stays on the activity it runs on.
            handOver(running);
        }
    }

    private static void handOver(AppActivity activity) {
        TRGame.mMainActivity = activity;
        SQGame.mMainActivity = activity;
        TRGame.init(activity);
        SQGame.init(activity);
    }

    public String getUnionDeviceId() {
        return DeviceInfoUitls.getUnionDeviceId(this);
    }

    public void reqestPhoneStatePermission() {
        // Request codes 1 and 2 tell the two permission results apart.
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
    }

    public void reqestExternalStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    public void copy(final String content) {
        // Posted to the UI thread, so copy can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back button does not finish directly; it waits for the SDK's exitSuccess.
        GameUSDK.getInstance().exit(this, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A turned-away relaunch is destroyed too; this check keeps its onDestroy from shutting
        // down the SDK that the running activity still uses.
        if (SQGame.mMainActivity == this) {
            GameUSDK.getInstance().onDestroy();
        }
    }
}
