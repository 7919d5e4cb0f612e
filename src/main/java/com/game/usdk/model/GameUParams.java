/*
 * Wraps the properties of game.cfg and reads them as strings or ints, with defaults.
 */
package com.game.usdk.model;

import java.util.Properties;

/**
 * The settings of game.cfg.
 */
public class GameUParams {
    private final Properties prop;

    public GameUParams(Properties prop) {
        this.prop = prop;
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never as null.
        return prop.getProperty(key, "");
    }

    /**
     * 0 when the key is missing or not a number.
     */
    public int getInt(String key) {
        try {
            // trim lets " 42 " parse as 42; an empty value throws and so reads as 0.
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
