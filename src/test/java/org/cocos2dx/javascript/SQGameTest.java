/*
 * Tests the SQGame bridge from end to end against the running USDK back end and UCGameSdk. It
 * covers login, logout, pay outcomes, game-event reports, pages shown in dialogs, and ids. Every
 * result is read from the log: script callbacks through evaluated, back-end requests under the
 * USDKBackEnd tag, and UCGameSdk calls under its own tag. Most tests log in first, because answers
 * arrive later through the main looper.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.uc.gamesdk.UCGameSdk;

import com.game.usdk.GameUSDK;
import com.game.usdk.backend.USDKBackEnd;
import com.game.usdk.listener.GameUGoPageListener;
import com.gamesdk.baselibs.utils.DeviceInfoUitls;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sq.sqsdk.sqgame.SQGame;

public class SQGameTest extends AppTestBase {

    private static final String BACK_END = "USDKBackEnd";

    private void login() throws InterruptedException {
        SQGame.login();
        // The answer comes from UCGameSdk's event 4, posted to the looper, and from a call to the
        // back end, so this polls until the success callback has been evaluated.
        waitFor(() -> evaluated("gameSQLoginSuccess") > 0);
    }

    /** The puid that UCPlatformSDK read from the back end's extdata at the last login. */
    private static String puid() {
        String puid = null;
        // Every line is scanned, so the last logged puid wins; the result is null when no puid was
        // logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameUSDK")) {
            if (item.msg.contains("puid:")) {
                // Everything after the five characters of "puid:" is kept, so a message ending in
                // "puid:abc" gives "abc".
                puid = item.msg.substring(item.msg.indexOf("puid:") + 5);
            }
        }
        return puid;
    }

    private static void pay() {
        // The price passed here is 6.0; the unpaid test still expects UCGameSdk's pay log to show
        // amount=600.
        SQGame.pay("cp-1", "gems-60", "60 gems", 6.0f, 10, 60, 1, "S1", "r-1", "hero", "1700000000", "cp-sign", "ext");
    }

    private WebView lastPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The page's WebView is taken to be the first child of the dialog's content view.
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void loginGivesTheBackEndsTokenToTheScriptAndBugly() throws Exception {
        login();
        assertFalse(SQGame.getToken().isEmpty());
        // The token must appear in exactly one logged back-end request.
        assertEquals(1, logged(BACK_END, "\"token\":\"" + SQGame.getToken() + "\""));
        // Bugly's user id must equal the client id, and idsComeFromGameCfgAndTheDevice ties the
        // client id to the device id.
        assertEquals(SQGame.getClientId(), CrashReport.getUserId());
    }

    @Test
    public void loginFailsWhenTheBackEndIsUnreachable() throws Exception {
        // Stopping the back end after startApp makes the login's server call fail.
        USDKBackEnd.stop();
        SQGame.login();
        waitFor(() -> evaluated("gameSQLoginFail") > 0);
        assertEquals(0, evaluated("gameSQLoginSuccess"));
    }

    @Test
    public void logoutReachesTheScriptFromSqGameAndFromUcsLogoutEvent() throws Exception {
        login();
        SQGame.logout();
        // Exactly two logout callbacks must reach the script; UCGameSdk's logout fires event 13
        // for one of them.
        waitFor(() -> evaluated("gameSQLogoutSuccess") == 2);
    }

    @Test
    public void payLeftUnpaidFailsWithTheBackEndsAmountAndThePuid() throws Exception {
        login();
        pay();
        // UCGameSdk answers pay as unpaid (event 8) unless setPayAnswersPaid(true) was called, so
        // this pay must fail.
        waitFor(() -> evaluated("gameSQPayFail") > 0);
        assertEquals(1, logged("UCGameSdk", "amount=600"));
        assertNotNull(puid());
        // The accountId in the pay parameters must equal the puid logged at login, and puid must
        // not be null, or this check would compare against "accountId=null".
        assertEquals(1, logged("UCGameSdk", "accountId=" + puid()));
        assertEquals(0, evaluated("gameSQPaySuccess"));
    }

    @Test
    public void payFailsWhenTheBackEndIsUnreachable() throws Exception {
        login();
        // The back end is stopped after login, so only the pay's server call fails and no
        // UCGameSdk pay is ever logged.
        USDKBackEnd.stop();
        pay();
        waitFor(() -> evaluated("gameSQPayFail") > 0);
        assertEquals(0, logged("UCGameSdk", "pay"));
    }

    @Test
    public void paySucceedsWhenUcAnswersPaid() throws Exception {
        login();
        // payAnswersPaid is static in UCGameSdk, so the finally block resets it to keep later
        // tests from getting paid answers.
        UCGameSdk.setPayAnswersPaid(true);
        try {
            pay();
            waitFor(() -> evaluated("gameSQPaySuccess") > 0);
        } finally {
            UCGameSdk.setPayAnswersPaid(false);
        }
        assertEquals(0, evaluated("gameSQPayFail"));
    }

    @Test
    public void reportGameEventForwardsRoleDataButNotZoneOnlyEventsToUc() throws Exception {
        login();
        SQGame.reportGameEvent(1001, "z1", "Zone 1", "r-1", "hero", "", "0", 0, "", 1, "", 0, "1700000000123", "", "0", "0");
        SQGame.reportGameEvent(1002, "z1", "Zone 1", "r-1", "hero", "", "0", 0, "", 1, "", 0, "1700000000123", "", "0", "0");
        waitFor(() -> logged(BACK_END, "\"event\":1001") > 0 && logged(BACK_END, "\"event\":1002") > 0);
        // Both events reach the back end, but only one call reaches submitRoleData. The 13-digit
        // time 1700000000123 reaches UC as 1700000000, and the full value never appears in its
        // log.
        assertEquals(1, logged("UCGameSdk", "submitRoleData"));
        assertEquals(1, logged("UCGameSdk", "roleCTime=1700000000"));
        assertEquals(0, logged("UCGameSdk", "1700000000123"));
    }

    @Test
    public void bindPhoneOpensItsPage() {
        SQGame.performFeature();
        idle();
        // The dialog exists only after idle; the page comes from the local back end on port 28731.
        assertEquals("http://127.0.0.1:28731/page/bind_phone", shadowOf(lastPage()).getLastLoadedUrl());
        assertEquals(1, evaluated("bindPhoneNumSuccess"));
    }

    @Test
    public void aFeatureWithoutAPageFails() {
        final String[] outcome = new String[1];
        // Feature 5 has no page. outcome is read without idle, so the listener must be called
        // synchronously, and no dialog may appear.
        GameUSDK.getInstance().performFeature(5, new GameUGoPageListener() {
            @Override
            public void performSuccess(int feature) {
                outcome[0] = "success " + feature;
            }

            @Override
            public void performFail(int feature, String msg) {
                outcome[0] = "fail " + feature;
            }
        });
        assertEquals("fail 5", outcome[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forumAndWebViewOpenTheirPages() {
        // isSupportedBBS answers with the string "true", not a boolean.
        assertEquals("true", SQGame.isSupportedBBS());
        SQGame.openBBS();
        idle();
        assertEquals("http://127.0.0.1:28731/page/bbs", shadowOf(lastPage()).getLastLoadedUrl());
        SQGame.openWebView("http://127.0.0.1:28731/page/notice");
        idle();
        assertEquals("http://127.0.0.1:28731/page/notice", shadowOf(lastPage()).getLastLoadedUrl());
    }

    @Test
    public void idsComeFromGameCfgAndTheDevice() {
        // The platform and child game ids come back as strings, "8" and "1001".
        assertEquals("8", SQGame.gameSQGetPlatformId());
        assertEquals("1001", SQGame.gameSQGetChildGameId());
        assertEquals(DeviceInfoUitls.getUnionDeviceId(activity), SQGame.getClientId());
    }
}
