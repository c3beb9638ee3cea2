/*
 * Builds the store address from the running package name, so it points at whichever package this
 * build is installed as.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;

/**
 * Opens this app's store page to update it, then untracks and closes the dialog.
 */
final class UpdateAppListener extends LoadNewAppListener {

    UpdateAppListener(Activity activity, Dialog dialog) {
        super("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), activity, dialog);
    }
}
