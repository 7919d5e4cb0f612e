/*
 * Carries JSON over HTTP POST to the USDK back end. postEvent wraps an event number and its data
 * into one body and sends it without waiting, on a new thread. request does the blocking POST and
 * returns the raw reply text, which callers such as Platform parse themselves. The base URL is
 * read from GameUSDK's params on every request.
 */
package com.game.usdk.manager;

import android.util.Log;

import com.game.usdk.GameUSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Talks to the USDK back end that game.cfg's USDK_URL names.
 */
public class EventManager {
    private static final String TAG = "GameUSDK";

    /**
     * Sends the event and its data to the back end on a background thread. A failure is only
     * logged.
     */
    public static void postEvent(final int event, final HashMap data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The body always has exactly two keys, event and data; a null data map is still
                // put under data.
                HashMap<String, Object> body = new HashMap<String, Object>();
                body.put("event", event);
                body.put("data", data);
                try {
                    request("/event", body);
                } catch (Exception e) {
                    Log.e(TAG, "postEvent " + event + " failed: " + e);
                }
            }
        }).start();
    }

    /**
     * POSTs the params as a JSON object to the back end's path and answers the text of its reply.
     * Blocks, so it is called off the main thread.
     */
    public static String request(String path, Map<String, ?> params) throws IOException {
        // The path, such as /event, /verify or /order, is appended to USDK_URL unchanged.
        URL url = new URL(GameUSDK.getInstance().getParams().getString("USDK_URL") + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            // Connect and read each give up after five seconds, and the timeout reaches the caller
            // as an IOException.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // JSONObject turns the map into one object; nested maps, such as postEvent's data,
            // become nested objects.
            out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // getInputStream throws an IOException for an HTTP error status, so text is returned
            // only for a successful reply.
            InputStream in = conn.getInputStream();
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            return answer;
        } finally {
            conn.disconnect();
        }
    }
}
