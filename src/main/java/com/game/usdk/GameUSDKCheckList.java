/*
 * A single global flag, off by default, that other code reads to decide on debug output.
 */
package com.game.usdk;

public class GameUSDKCheckList {
    /** While set, LoggerU writes the SDK's log. */
    public static boolean isDebug = false;
}
