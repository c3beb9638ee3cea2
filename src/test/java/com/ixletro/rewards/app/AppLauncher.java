/*
 * Follows a fresh launch through any screens that finish in onCreate, then walks the first screen
 * that stays and prints the text of each visible, non-empty TextView with a two-space indent.
 */
package com.ixletro.rewards.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the stub API server on a free local port, points the app at it and launches the
 * manifest's launcher activity as Android does, following it to the screen it opens; then prints
 * the texts that this first screen shows.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        System.out.println("API server stub: " + server.url());
        Activity screen = start(launcherIntent());
        // launch skips the later lifecycle steps for an activity that finished in onCreate, so a
        // finishing screen is treated as a redirect to the intent it started.
        while (screen.isFinishing()) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = start(next);
        }
        System.out.println("First screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Checked before the ViewGroup branch, so a view that is both has its own text printed
        // before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
