/*
 * Gives every subclass a fresh back end and a resumed AppActivity before each test, and tears both
 * down afterwards. The helpers drive Robolectric's main looper and read its captured log. Tests
 * learn what the app did only by counting log lines, because callbacks from UCGameSdk, LebianSdk
 * and the back end arrive asynchronously.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.usdk.backend.USDKBackEnd;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * Starts the USDK back end and the app from AppActivity, as Android does, and waits for the SDK's
 * init; stops both after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        // The back end starts before the activity, because the SDK work started in setup talks to
        // it.
        USDKBackEnd.start(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // This drains the work queued during start-up, such as UCGameSdk's init answer (event 1),
        // before any test runs.
        idle();
    }

    @After
    public void stopApp() {
        // Teardown runs in the reverse order of startApp.
        controller.pause().stop().destroy();
        USDKBackEnd.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition gets a limit of ten seconds; fail throws an AssertionError, which ends the
        // loop.
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The sleep gives other threads time to post work, such as LebianSdk's download
            // thread; the next idle then runs that work before the condition is checked again.
            Thread.sleep(10);
            idle();
        }
    }

    /** How many messages in the logs of the tag contain the text. */
    protected static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // This is a substring match, so the text "pay" also counts any longer message that
            // contains it.
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** How many times the script has reached the script engine. */
    protected static int evaluated(String script) {
        return logged(Cocos2dxJavascriptJavaBridge.TAG, script);
    }
}
