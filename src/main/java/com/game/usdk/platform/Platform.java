/*
 * Base for one channel's SDK adapter: subclasses supply initPlatform, loginPlatform and
 * payPlatform, and this class does the back-end side. A login goes through the channel first; then
 * loginVerifyToken posts the channel token to /verify, and loginSuccess keeps the returned extdata
 * and builds the GameUser. A pay first posts the order to /order and calls payPlatform only once
 * the new order id comes back. requestBackEnd does each post on its own thread. logout clears the
 * login state but never calls the channel.
 */
package com.game.usdk.platform;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.EventManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's SDK behind GameUSDK. The channel logs in and pays through its own SDK; the USDK back
 * end verifies its login token and makes the orders. Back-end calls run on a background thread and
 * answer on the main thread.
 */
public abstract class Platform {
    /** The context of the last login, null until a login is asked for. */
    protected Context platformContext;
    /**
     * Stored for subclasses; nothing in this class calls it.
     */
    protected GameUSwitchAccountListener switchAccountListener;
    /** The extdata of the last verified login, as the back end gave it. */
    protected String verifyTokenExtdata;
    /** Sent with each order, for the channel's own use. */
    protected String payExtData;

    /**
     * The context is not kept here.
     */
    public Platform(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void init(Context context, GameUInitListener listener) {
        initPlatform(context, listener);
    }

    public void login(Context context, GameULoginListener listener) {
        loginPlatform(context, listener);
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    /**
     * Asks the back end for an order, then hands the order id and the whole answer to payPlatform.
     */
    public void pay(final Context context, final GameUOrder order, final GameUPayListener listener) {
        HashMap<String, String> params = order.toMap();
        // Subclasses set payExtData and logout clears it, so orders placed after a logout carry no
        // payExtData key.
        if (payExtData != null) {
            params.put("payExtData", payExtData);
        }
        requestBackEnd("/order", params, new BackEndReply() {
            @Override
            public void onAnswer(JSONObject json, String answer) {
                // A code-0 answer without order_id gives an empty string, since optString defaults
                // to "".
                payPlatform(context, order, json.optString("order_id"), answer, listener);
            }

            @Override
            public void onError(int code, String msg) {
                listener.payFail(code, msg);
            }
        });
    }

    /** Forgets the login. */
    public void logout(Context context, GameULogoutListener listener) {
        // Both values belong to the last login, so they are dropped before the listener hears of
        // success.
        verifyTokenExtdata = null;
        payExtData = null;
        listener.logoutSuccess();
    }

    /** Sends the role data to the back end as an event of its data type. */
    public void reportData(GameUGameData data) {
        // Nothing comes back to the game; EventManager only logs a failure.
        EventManager.postEvent(data.getDataType(), data.toMap());
    }

    /**
     * The base version calls nothing, so exitSuccess can come only from a subclass override.
     */
    public void exit(Context context, GameUExitListener exitListener) {
    }

    public void onDestroy() {
    }

    protected abstract void initPlatform(Context context, GameUInitListener initListener);

    protected abstract void loginPlatform(Context context, GameULoginListener loginListener);

    protected abstract void payPlatform(Context context, GameUOrder order, String cpOrder, String msg,
                                        GameUPayListener payListener);

    /**
     * Has the back end verify the channel's token: loginSuccess with its answer, or loginFail when
     * it refuses or can't be reached.
     */
    protected void loginVerifyToken(Context context, GameUPlatformUser user, final GameULoginListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ptoken", user.getPtoken());
        // These three read GameUSDK's state, so GameUSDK.onCreate must have run with game.cfg
        // loaded.
        params.put("platformId", GameUSDK.getInstance().getPlatformId());
        params.put("childGameId", GameUSDK.getInstance().getChildGameId());
        params.put("clientId", GameUSDK.getInstance().getClientId());
        requestBackEnd("/verify", params, new BackEndReply() {
            @Override
            public void onAnswer(JSONObject json, String answer) {
                // Passes on the raw answer text, which loginSuccess parses again for the token and
                // the extdata.
                loginSuccess(answer, listener);
            }

            @Override
            public void onError(int code, String msg) {
                listener.loginFail(code, msg);
            }
        });
    }

    /**
     * Reads the session token and the extdata from the back end's answer to a verify.
     */
    protected void loginSuccess(String msg, GameULoginListener listener) {
        try {
            JSONObject json = new JSONObject(msg);
            // optString gives "" when extdata is missing, so a verified login never leaves it
            // null.
            verifyTokenExtdata = json.optString("extdata");
            // getString throws when token is missing, which turns the answer into loginFail with
            // code -1 even though the back end said code 0.
            listener.loginSuccess(new GameUser(json.getString("token")));
        } catch (JSONException e) {
            listener.loginFail(-1, "bad verify answer: " + msg);
        }
    }

    private interface BackEndReply {
        void onAnswer(JSONObject json, String answer);

        void onError(int code, String msg);
    }

    /**
     * Posts to the back end on a background thread. On the main thread, an answer with code 0 goes
     * to onAnswer; any other code, or no answer (code -1), to onError.
     */
    private void requestBackEnd(final String path, final HashMap<String, String> params, final BackEndReply reply) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                String answer = null;
                int code;
                String msg;
                try {
                    answer = EventManager.request(path, params);
                    json = new JSONObject(answer);
                    // An answer with no code field counts as -1, the same as a failed request.
                    code = json.optInt("code", -1);
                    msg = json.optString("msg");
                } catch (Exception e) {
                    // Covers network errors, timeouts, error statuses and a reply that is not
                    // JSON. json and answer may stay null here, but onError never reads them.
                    code = -1;
                    msg = "USDK back end failed: " + e;
                }
                final JSONObject finalJson = json;
                final String finalAnswer = answer;
                final int finalCode = code;
                final String finalMsg = msg;
                // A new Handler bound to the main looper can be made on this worker thread, which
                // has no looper of its own.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, {"code":0,"order_id":"A1"} reaches onAnswer, while
                        // {"code":2,"msg":"x"} reaches onError(2, "x").
                        if (finalCode == 0) {
                            reply.onAnswer(finalJson, finalAnswer);
                        } else {
                            reply.onError(finalCode, finalMsg);
                        }
                    }
                });
            }
        }).start();
    }
}
