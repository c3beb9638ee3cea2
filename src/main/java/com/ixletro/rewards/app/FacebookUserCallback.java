/*
 * Handles the Facebook reply for the current user. For a verified user, the session's token is
 * stored in the shared Account as a FACEBOOK login, LoginActivity's LoginTask is started, and the
 * Facebook session is closed with its token cleared. An unverified user gets the verify-account
 * dialog, and a null user only hides progress.
 */
package com.ixletro.rewards.app;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.utils.Logger;

class FacebookUserCallback implements Request.GraphUserCallback {
    final FacebookSessionCallback callback;
    final Session session;

    FacebookUserCallback(FacebookSessionCallback callback, Session session) {
        this.callback = callback;
        this.session = session;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        if (user != null) {
            // Requires the reply to carry "verified" as a Boolean; if it is absent, the unboxing
            // throws.
            boolean verified = ((Boolean) user.getProperty("verified")).booleanValue();
            if (verified) {
                // The email stays "" when absent and is used only in the debug line.
                String email = "";
                if (user.getProperty("email") != null) {
                    email = user.getProperty("email").toString();
                }
                Logger.debug("LoginActivity", "user: " + user.getName() + " " +
                        user.getId() + " " + email +
                        "\n http://graph.facebook.com/" + user.getId() + "/picture?type=large");
                // The token is copied here before the session is closed and its token cleared
                // below.
                callback.activity.session.setAccount(Account.AccountType.FACEBOOK, session.getAccessToken());
                callback.activity.new LoginTask().execute();
                session.closeAndClearTokenInformation();
            } else {
                Logger.error("LoginActivity", "verified: " + verified);
                callback.activity.hideProgress();
                DialogFactory.showVerifyAccountDialog(callback.activity).show();
            }
        } else {
            Logger.error("LoginActivity", "user is null");
            callback.activity.hideProgress();
        }
    }
}
