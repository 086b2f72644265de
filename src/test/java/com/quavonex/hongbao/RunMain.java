/*
 * Runs the GameRun test class through JUnitCore and prints each failure's header and stack trace,
 * then a count of tests run and failed. It exits with status 0 only when every test passed, so a
 * shell can check the result.
 */
package com.quavonex.hongbao;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The README's run command: starts the app under Robolectric and plays the game's JavaScript calls. */
public class RunMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(GameRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTestHeader() + ": " + failure.getTrace());
        }
        System.out.println("run: " + result.getRunCount() + " ran, " + result.getFailureCount() + " failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
