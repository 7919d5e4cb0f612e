/*
 * Stand-in for the USDK back end (the game's account and order server, not rebuilt here): a small
 * HTTP server at the address that game.cfg's USDK_URL names. It verifies channel tokens, makes
 * orders and takes events, each a JSON object posted to /verify, /order or /event. Tests and the
 * start run it in the same process.
 */
package com.game.usdk.backend;

import android.content.Context;
import android.util.Log;

import com.gamesdk.baselibs.utils.SDKUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class USDKBackEnd {
    private static final String TAG = "USDKBackEnd";
    private static HttpServer server;
    private static String baseUrl;

    /** Starts serving at the USDK_URL of the app's game.cfg. */
    public static synchronized void start(Context context) throws IOException {
        baseUrl = SDKUtil.readPropertites(context, "game.cfg").getProperty("USDK_URL");
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject answer;
                try {
                    JSONObject request = new JSONObject(text);
                    if ("/verify".equals(path)) {
                        answer = verify(request);
                    } else if ("/order".equals(path)) {
                        answer = order(request);
                    } else if ("/event".equals(path)) {
                        answer = new JSONObject().put("code", 0);
                    } else {
                        answer = new JSONObject(Map.of("code", 404, "msg", "no such path: " + path));
                    }
                } catch (JSONException e) {
                    answer = new JSONObject(Map.of("code", 400, "msg", "bad request: " + e.getMessage()));
                }
                Log.i(TAG, path + " " + text + " -> " + answer);
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A non-empty channel token passes: a new session token, and a puid made from the token. */
    private static JSONObject verify(JSONObject request) throws JSONException {
        String ptoken = request.optString("ptoken");
        if (ptoken.isEmpty()) {
            return new JSONObject().put("code", 1).put("msg", "empty token");
        }
        JSONObject extdata = new JSONObject().put("puid", md5(ptoken).substring(0, 16));
        return new JSONObject().put("code", 0).put("token", UUID.randomUUID().toString()).put("extdata", extdata);
    }

    /** A new order of the game's order: the amount in fen, where to notify, and a sign over them. */
    private static JSONObject order(JSONObject request) throws JSONException {
        String orderId = UUID.randomUUID().toString().replace("-", "");
        long amount = Math.round(Double.parseDouble(request.optString("realPayMoney", "0")) * 100);
        String notifyUrl = baseUrl + "/notify";
        String puid = new JSONObject(request.optString("payExtData", "{}")).optString("puid");
        JSONObject payData = new JSONObject().put("amount", amount).put("notifyUrl", notifyUrl)
                .put("sign", md5("accountId=" + puid + "amount=" + amount + "callbackInfo=" + orderId
                        + "cpOrderId=" + orderId + "notifyUrl=" + notifyUrl));
        return new JSONObject().put("code", 0).put("order_id", orderId).put("pay_data", payData);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
