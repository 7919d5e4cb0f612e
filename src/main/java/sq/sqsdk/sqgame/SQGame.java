/*
 * Connects the Cocos2d-x JavaScript layer to GameUSDK. Script code calls static methods here to
 * log in, log out, pay, bind a phone, open SDK pages and report role data. Each SDK callback is
 * answered by evaluating a Global.proxyManager function through Cocos2dxJavascriptJavaBridge on
 * the GL thread. All state is static: mMainActivity must be assigned and init must supply the
 * context before onCreate or any other call, since nearly every method dereferences mMainActivity
 * and pay hands context to the SDK. Login stores the user's token, which getToken later returns to
 * the script.
 */
package sq.sqsdk.sqgame;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.torvovo.trgame.BuglyService;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SQGame {
    /**
     * Set only by init. pay passes it to GameUSDK.pay, so init has to run before any payment is
     * started.
     */
    public static Context context;
    /**
     * Starts as the empty string and is overwritten on each successful login. A script that asks
     * for it before any login receives the empty string.
     */
    public static String token = "";
    /**
     * Never assigned in this class, so the caller must set it before onCreate. Every SDK call and
     * every runOnGLThread dispatch below goes through it, and calling any of them while it is null
     * throws a NullPointerException.
     */
    public static AppActivity mMainActivity = null;
    public static String TAG = "SQGame";

    public static void init(final Context _context) {
        context = _context;
    }

    /**
     * Forwards the activity's creation bundle to the SDK first. It then installs the
     * switch-account listener before requesting init, so the listener is already registered by the
     * time init reports back.
     */
    public static void onCreate(Bundle b) {
        GameUSDK.getInstance().onCreate(mMainActivity, b);
        onChangeRole();
        GameUSDK.getInstance().init(mMainActivity, new GameUInitListener() {
            @Override
            public void initSuccess() {
                // Only the success callback sets the flag. initFail does nothing, so after a
                // failed init sdkInited keeps whatever value it had before.
                com.torvovo.trgame.TRGame.sdkInited = true;
            }

            @Override
            public void initFail(int code, String msg) {
            }
        });
    }

    /**
     * Handles account switches reported by the SDK. It notifies the script through the same
     * gameSQLogoutSuccess and gameSQLogoutFail functions that logout uses, so the script receives
     * identical calls for a switch and for a logout.
     */
    public static void onChangeRole() {
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                // Script evaluation is posted with runOnGLThread, so it runs on the Cocos2d-x GL
                // thread rather than on whichever thread delivers the SDK callback.
                mMainActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.gameSQLogoutSuccess()");
                    }
                });
            }

            @Override
            public void logoutFail(int code, String msg) {
                Log.e("GameUSDK", "logoutFail,code=" + code + "msg:" + msg);
                mMainActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.gameSQLogoutFail()");
                    }
                });
            }
        });
    }

    //=============账号==============
    public static void login() {
        // The SDK login is started from a runnable posted to the GL thread. On success the token
        // is saved before the notification runnable is posted, so a gameSQLoginSuccess handler
        // that calls getToken already sees the new value.
        Log.d(TAG, "ys++ login");
        mMainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                GameUSDK.getInstance().login(mMainActivity, new GameULoginListener() {
                    @Override
                    public void loginSuccess(GameUser user) {
                        Log.d(TAG, "ys++ loginSuccess");
                        // The client id read here is passed to setBuglyUserId below, so crash
                        // reports are tagged with the device's client id rather than with the
                        // user's token.
                        String clientId = GameUSDK.getInstance().getClientId();
                        SQGame.token = user.getToken();

                        mMainActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.gameSQLoginSuccess()");
                            }
                        });

                        /** 设置用户唯一标识为当前设备clientid
                         * */
                        setBuglyUserId(clientId);

                        PackageManager pm = mMainActivity.getPackageManager();
                        try {
                            pm.getPackageInfo(mMainActivity.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void loginFail(int i, String s) {
                        // The failure code and message are only logged, not forwarded.
                        // gameSQLoginFail is evaluated with no arguments.
                        Log.d(TAG, "ys++ loginFail");
                        mMainActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.gameSQLoginFail()");
                            }
                        });
                    }
                });

            }
        });

    }

    /**
     * Returns the token saved by the latest loginSuccess. Neither logout path clears it, so after
     * a logout the previous token is still returned.
     */
    public static String getToken() {
        Log.d(TAG, "ys++ 客户端ProxyManager来拿token了");
        return token;
    }

    public static void finish() {
    }

    /**
     * Returns the SDK's value unchanged. Like gameSQGetChildGameId below, it is exposed as a
     * string getter for the script.
     */
    public static String gameSQGetPlatformId() {
        return GameUSDK.getInstance().getPlatformId();

    }

    /**
     * Also used by pay to fill the order's child game id, so orders carry the SDK's value rather
     * than one supplied by the script.
     */
    public static String gameSQGetChildGameId() {
        return GameUSDK.getInstance().getChildGameId();
    }

    /**
     * The feature request is posted to the UI thread, whereas login and logout post to the GL
     * thread. Both outcomes are relayed back to the script as bindPhoneNumSuccess or
     * bindPhoneNumFail on the GL thread, without the SDK's code or message.
     */
    public static void performFeature() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 7: 绑定手机
                GameUSDK.getInstance().performFeature(7, new GameUGoPageListener() {
                    @Override
                    public void performSuccess(int main) {
                        mMainActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.bindPhoneNumSuccess()");
                            }
                        });
                    }

                    @Override
                    public void performFail(int main, String msg) { //绑定手机界面失败
                        mMainActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.bindPhoneNumFail()");
                            }
                        });
                    }

                });
            }
        });

    }

    /**
     * Always answers "true" without asking the SDK, unlike isSupportedBBS, which checks
     * isFeatureSupported.
     */
    public static String isPerformFeature() {
        return "true";
    }

    // 1: 论坛
    public static void openBBS() {
        // The page is requested only when the SDK reports the feature as supported; otherwise the
        // call does nothing. The one-argument performFeature gives the script no success or
        // failure callback.
        if (GameUSDK.getInstance().isFeatureSupported(1)) {
            GameUSDK.getInstance().performFeature(1);
        }
    }

    public static String isSupportedBBS() {
        // Answers with the strings "true" or "false", the same string form that isPerformFeature
        // uses.
        if (GameUSDK.getInstance().isFeatureSupported(1)) {
            return "true";
        } else {
            return "false";
        }
    }

    //=============设备==============
    public static String getClientId() {
        return GameUSDK.getInstance().getClientId();
    }

    //==============================退出登录=====================================
    public static void logout() {
        // Follows the same shape as the listener in onChangeRole: success and failure each
        // evaluate one proxyManager function. A failure is also logged with its code and message.
        mMainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                GameUSDK.getInstance().logout(mMainActivity, new GameULogoutListener() {
                    @Override
                    public void logoutSuccess() {
                        mMainActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.gameSQLogoutSuccess()");
                            }
                        });
                    }

                    @Override
                    public void logoutFail(int code, String msg) {
                        Log.e("GameUSDK", "logoutFail,code=" + code + "msg:" + msg);
                        mMainActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.gameSQLogoutFail()");
                            }
                        });
                    }
                });
            }
        });
    }

    //==============================支付=====================================

    /**
     * 拉起支付
     *
     * @param cpOrderId   游戏方订单号
     * @param productId   商品ID
     * @param productName 商品名称
     */
    public static void pay(String cpOrderId, String productId, String productName, float realPayMoney, int radio, int gameCoin, int serverId, String serverName, String roleId, String roleName, final String orderTime, final String sign, String ext) {
        // The order fields are copied one to one from the script's arguments, with no validation
        // here. For example, realPayMoney 6.0 with radio 10 and gameCoin 60 are passed through
        // exactly as given.
        final GameUOrder gameOrder = new GameUOrder();

        gameOrder.setCpOrderId(cpOrderId);  // 商户订单ID
        gameOrder.setProductId(productId); // 商品ID
        gameOrder.setProductName(productName); // 商品名称
        gameOrder.setRealPayMoney(realPayMoney); // 金额数值 float
        gameOrder.setRadio(radio); // 区服比例 int
        gameOrder.setGameCoin(gameCoin); // 购买的游戏币数量 int
        gameOrder.setServerId(serverId); // 服务器ID int
        gameOrder.setServerName(serverName); // 服务器名称 string
        gameOrder.setRoleId(roleId); // 角色ID string
        gameOrder.setRoleName(roleName); // 角色名称 string
        gameOrder.setOrderTime(orderTime); // 订单时间 string
        gameOrder.setSign(sign); // 签名 string

        // The only order field not taken from a parameter; it is read from the SDK at the time of
        // the call.
        gameOrder.setChildGameId(gameSQGetChildGameId());

        gameOrder.setExt(ext); // 商户的透传参数

        // The order is built on the calling thread and is final so the runnable can capture it.
        // The payment itself is launched on the UI thread with the static context.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameUSDK.getInstance().pay(context, gameOrder, new GameUPayListener() {
                    @Override
                    public void paySuccess() {
                        Log.d(TAG, "ys++ 支付成功:");
                        // Both pay outcomes call onWindowFocusChanged(true) on the activity
                        // directly before the script is notified. Neither outcome passes the SDK's
                        // code or message to the script.
                        mMainActivity.onWindowFocusChanged(true);

                        mMainActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.gameSQPaySuccess()");
                            }
                        });
                    }

                    @Override
                    public void payFail(int i, String s) {
                        Log.d(TAG, "ys++ 支付失败:");
                        mMainActivity.onWindowFocusChanged(true);

                        mMainActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("Global.proxyManager.gameSQPayFail()");
                            }
                        });
                    }
                });
            }
        });

    }

    //==============================上报事件=====================================

    /** 上报游戏事件 */
    public static void reportGameEvent(int event, String zoneId, String zoneName, String roleId,
                                       String roleName, String partyName, String vipLevel, int balance, String roleType, int roleLevel,
                                       String roleBronLevel, int power, String roleCTime, String roleLevelMTime, String totleCoin, String consumeCoin) {

        // Builds the data object and reports it synchronously on the calling thread, without
        // posting to the UI or GL thread as login and pay do.
        GameUGameData data = initGameData(event, zoneId, zoneName, roleId, roleName, partyName, vipLevel, balance,
                roleType, roleLevel, roleBronLevel, power, roleCTime, roleLevelMTime, totleCoin, consumeCoin);

        GameUSDK.getInstance().reportData(data);

    }

    private static GameUGameData initGameData(int eventId, String zoneId, String zoneName, String
            roleId, String roleName, String partyName, String vipLevel, int balance, String roleType, int roleLevel,
                                                  String bronzeLevel, int power, String roleCreateTime, String roleLevelUpTime,
                                                  String totleCoin, String consumeCoin) {
        GameUGameData data = new GameUGameData();
        // The event id becomes the data type. Zone id and zone name are set for every event,
        // whatever its id.
        data.setDataType(eventId);
        data.setZoneId(zoneId);
        data.setZoneName(zoneName);
        // 1001 只上报区服信息
        if (eventId != 1001) {
            // Role fields are filled only when eventId differs from 1001. For example, event 1001
            // sends just the type, zone id and zone name, while any other id, such as 1002, also
            // sends all thirteen role and coin fields from the arguments.
            data.setRoleId(roleId);
            data.setRoleName(roleName);
            data.setPartyName(partyName);
            data.setVipLevel(vipLevel);
            data.setBalance(balance);
            data.setRoleType(roleType);
            data.setRoleLevel(roleLevel);
            data.setRoleBronLevel(bronzeLevel);
            data.setPower(power);
            data.setRoleCTime(roleCreateTime);
            data.setRoleLevelMTime(roleLevelUpTime);
            data.setTotleCoin(totleCoin);
            data.setConsumeCoin(consumeCoin);
        }
        return data;
    }

    //==============================bug上报=====================================
    public static void setBuglyUserId(String id) {
        // Called from loginSuccess with the device client id, and can also be called directly from
        // the script with any other id.
        BuglyService.setUserId(id);
    }


    public static void openWebView(String webUrl) {
        // Passes the URL unchanged to the SDK on the calling thread, without posting to the UI or
        // GL thread.
        GameUSDK.getInstance().openWebView(webUrl);
    }
}
