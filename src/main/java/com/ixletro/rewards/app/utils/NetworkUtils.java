/*
 * Stateless helpers for the screens: connectivity checks, dp-to-pixel conversion, SHA-256 hashing,
 * soft keyboard control and a blocking progress dialog. isNetworkAvailable and isConnected give
 * the same answer as isOnline, and convertDimension gives the same answer as dpToPx. The progress
 * dialog pairs with dismissDialog, which ignores null and already closed dialogs.
 */
package com.ixletro.rewards.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.ixletro.rewards.app.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Connectivity, size, keyboard and progress helpers shared by the screens.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no default network, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public static boolean isConnected(Context context) {
        return isOnline(context);
    }

    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies by the display density and the result is rounded: 10 dp at
        // density 1.5 is 15 px, and 3 dp at 1.5 is 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int convertDimension(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * SHA-256 of the value as lower-case hex.
     */
    public static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %064x pads with leading zeros, so the result
            // is always 64 hex characters even when the digest starts with zero bytes.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch turns a checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token works whichever view in the window has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Shows the rotating progress layout in a dialog that the user cannot cancel.
     */
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's layout parameters from the layout file are not
        // applied.
        View progressView = activity.getLayoutInflater().inflate(R.layout.progress, null);
        dialog.setContentView(progressView);
        // A transparent window background leaves only the progress layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressView.findViewById(R.id.progress).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.progress_rotate));
        // Back presses and outside touches cannot close it; only a dismiss call does.
        dialog.setCancelable(false);
        // Showing is skipped while the activity is finishing, but the unshown dialog is still
        // returned and dismissDialog does nothing with it.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // The isShowing check makes repeated calls, and calls on dialogs that were never shown, do
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
