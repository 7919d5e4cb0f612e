/*
 * Loads configuration files shipped in the app's assets, such as the game.cfg read by
 * GameUSDK.onCreate.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SDKUtil {

    /**
     * Reads a properties file from the app's assets. Throws IOException when the file is missing.
     */
    public static Properties readPropertites(Context context, String fileName) throws IOException {
        Properties prop = new Properties();
        // AssetManager.open throws an IOException for a missing asset, which reaches the caller
        // unchanged.
        InputStream in = context.getAssets().open(fileName);
        try {
            // Reading through a UTF-8 reader keeps non-Latin values intact, whereas
            // Properties.load on a raw stream would read ISO-8859-1.
            prop.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        return prop;
    }
}
