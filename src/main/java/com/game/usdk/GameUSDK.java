/*
 * Singleton facade between the game and one channel SDK. onCreate must run first: it keeps the
 * activity, loads game.cfg from the assets into params and builds the UCPlatformSDK, which every
 * account, pay, report and exit call then forwards to. The params feed the platform id, the child
 * game id and the PAGE_ feature table. The kept activity supplies the device id and hosts the
 * web-page dialogs. A second onCreate while the kept activity is still alive leaves all of this
 * untouched.
 */
package com.game.usdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.platform.Platform;
import com.game.usdk.platform.UCPlatformSDK;
import com.gamesdk.baselibs.utils.DeviceInfoUitls;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.io.IOException;

/**
 * The game's one entry to the channel SDK. onCreate reads game.cfg and creates the platform (UC,
 * the one channel here); the account, pay and role calls hand on to it.
 */
public class GameUSDK {
    private static final String TAG = "GameUSDK";
    private static GameUSDK instance;
    private Activity activity;
    private GameUParams params;
    private Platform platform;

    /**
     * Creates the instance lazily; synchronized so that two threads calling it for the first time
     * cannot create two instances.
     */
    public static synchronized GameUSDK getInstance() {
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The call is blocked only by a kept activity that is neither finishing nor destroyed. The
        // first call, or a call after the old activity has gone, replaces the activity, params and
        // platform.
        if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            return; // the game runs on a live activity; init turns the relaunch away
        }
        this.activity = activity;
        try {
            params = new GameUParams(SDKUtil.readPropertites(activity, "game.cfg"));
        } catch (IOException e) {
            Log.e(TAG, "game.cfg not read: " + e);
            // A missing or unreadable game.cfg leaves params null, so callers of getParams must
            // expect null.
            params = null;
        }
        // The platform is built even without a config, and its own onCreate gets the saved state
        // before any init.
        platform = new UCPlatformSDK(activity);
        platform.onCreate(savedInstanceState);
    }

    /** The settings of game.cfg, or null when there is none. */
    public GameUParams getParams() {
        return params;
    }

    public void init(Context context, GameUInitListener listener) {
        platform.init(context, listener);
    }

    public void login(Context context, GameULoginListener listener) {
        platform.login(context, listener);
    }

    public void logout(Context context, GameULogoutListener listener) {
        platform.logout(context, listener);
    }

    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        platform.pay(context, order, listener);
    }

    public void reportData(GameUGameData data) {
        platform.reportData(data);
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        platform.setSwitchAccountListener(listener);
    }

    public void exit(Activity activity, GameUExitListener listener) {
        platform.exit(activity, listener);
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public String getPlatformId() {
        return params.getString("PLATFORM_ID");
    }

    public String getChildGameId() {
        return params.getString("CHILD_GAME_ID");
    }

    public String getClientId() {
        // Reads from the kept activity, so onCreate must have run; the id is the ANDROID_ID or a
        // UUID stored in preferences.
        return DeviceInfoUitls.getUnionDeviceId(activity);
    }

    /** A feature is supported when game.cfg names its page as PAGE_ and its number. */
    public boolean isFeatureSupported(int feature) {
        // For feature 3 this looks up PAGE_3. GameUParams answers an empty string for a missing
        // key, so an absent entry and an empty entry both mean unsupported.
        return !TextUtils.isEmpty(params.getString("PAGE_" + feature));
    }

    public void performFeature(int feature) {
        if (isFeatureSupported(feature)) {
            openWebView(params.getString("PAGE_" + feature));
        }
    }

    /**
     * performSuccess is called as soon as the dialog is queued on the UI thread, not when the page
     * has loaded.
     */
    public void performFeature(int feature, GameUGoPageListener listener) {
        if (!isFeatureSupported(feature)) {
            listener.performFail(feature, "feature " + feature + " is not supported");
            return;
        }
        openWebView(params.getString("PAGE_" + feature));
        listener.performSuccess(feature);
    }

    /** Shows the page in a dialog, on the UI thread. */
    public void openWebView(final String webUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A plain WebViewClient makes links open inside this WebView rather than being
                // handed to another app.
                WebView webView = new WebView(activity);
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(webUrl);
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(webView);
                dialog.show();
            }
        });
    }
}
