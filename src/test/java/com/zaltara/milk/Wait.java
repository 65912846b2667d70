/*
 * Drives Robolectric's main looper for tests whose results come back asynchronously. until runs
 * idle passes until a condition holds and fails after ten seconds. idle runs passes for a fixed
 * time. Both sleep 20 ms between passes so posted work can arrive.
 */
package com.zaltara.milk;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while the app's requests to the replacement server come back. */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked before the deadline, so one that turns true on the last
            // pass still succeeds; fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time. */
    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
