/*
 * Fixed-address version of the link listener; unlike the update listener, its address does not
 * depend on the running package.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;

/**
 * Opens the Facebook page where the user confirms the account, then untracks and closes the
 * dialog.
 */
final class VerifyLinkListener extends LoadNewAppListener {

    VerifyLinkListener(Activity activity, Dialog dialog) {
        super("https://www.facebook.com/confirmemail.php", activity, dialog);
    }
}
