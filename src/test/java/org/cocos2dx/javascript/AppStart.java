/*
 * Has JUnit run one method that starts the back end, builds and resumes AppActivity, and drains
 * queued main-looper work once. The finally block stops the back end even when start-up throws.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.usdk.backend.USDKBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: starts the app as Android would, in Robolectric (its host here), with the USDK back
 * end running, and prints the app's log. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This is set before anything starts, so log lines from the very first calls reach the
        // console.
        ShadowLog.stream = System.out;
        USDKBackEnd.start(RuntimeEnvironment.getApplication());
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            USDKBackEnd.stop();
        }
    }
}
