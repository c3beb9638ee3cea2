/*
 * Reacts to Facebook session state changes for LoginActivity. Once the session is open, it
 * requests the current user asynchronously and hands the reply to FacebookUserCallback. Any other
 * state is logged and hides the activity's progress.
 */
package com.ixletro.rewards.app;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import com.ixletro.rewards.app.utils.Logger;

class FacebookSessionCallback implements Session.StatusCallback {
    final LoginActivity activity;

    FacebookSessionCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState sessionState, Exception e) {
        Logger.debug("LoginActivity", "state: " + sessionState.name());
        if (session.isOpened()) {
            // The session is passed along so the user callback can read its access token.
            Request request = Request.newMeRequest(session, new FacebookUserCallback(this, session));
            request.executeAsync();
        } else {
            Logger.error("LoginActivity", "user is null");
            activity.hideProgress();
        }
    }

}
