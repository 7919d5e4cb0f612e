/*
 * Stand-in for the Cocos2d-x script engine's entry, which is not rebuilt here: it logs the script
 * it is given, so that a run shows what reached the script.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        // Only logs in this stub, while Cocos2d-x evaluates the script in its JavaScript engine.
        Log.i(TAG, "evalString: " + script);
    }
}
