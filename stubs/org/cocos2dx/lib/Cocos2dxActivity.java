/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: a plain Activity whose
 * GL thread is the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    /** Queues the runnable for the GL thread. */
    public void runOnGLThread(Runnable runnable) {
        // Runs on the main thread in this stub, while Cocos2d-x queues it on the GL render thread.
        glHandler.post(runnable);
    }
}
