/*
 * Runs the AppLauncher JUnit class, prints each failure's stack trace to standard output, and ends
 * the JVM with status 0 on success or 1 otherwise.
 */
package com.ixletro.rewards.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: runs AppLauncher under Robolectric (the app's host here) and exits,
 * since Robolectric leaves threads that would keep Maven waiting.
 */
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
