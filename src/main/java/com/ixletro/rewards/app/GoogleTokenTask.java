/*
 * Fetches a Google OAuth access token for the given account name off the main thread. On success,
 * it records the token in the shared Account as a GOOGLE login and starts LoginActivity's
 * LoginTask. If the user must grant consent, the background step launches the exception's intent
 * for result with request code 123 and yields null. I/O and other auth failures are logged and
 * also yield null. With null, onPostExecute only logs an error.
 */
package com.ixletro.rewards.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import com.ixletro.rewards.app.utils.Logger;

import java.io.IOException;

class GoogleTokenTask extends AsyncTask<Void, Void, String> {
    final LoginActivity activity;
    final String accountName;
    final Intent intent;

    GoogleTokenTask(LoginActivity activity, String accountName, Intent intent) {
        this.activity = activity;
        this.accountName = accountName;
        this.intent = intent;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String token = null;
        try {
            // The scopes are joined by spaces after an oauth2: prefix, and the token covers all
            // four.
            String scope = "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/plus.login";
            // A cached token may be stale, so it is cleared and fetched again
            token = GoogleAuthUtil.getToken(activity, accountName, scope);
            GoogleAuthUtil.clearToken(activity, token);
            token = GoogleAuthUtil.getToken(activity, accountName, scope);
        } catch (UserRecoverableAuthException userRecoverableException) {
            activity.startActivityForResult(userRecoverableException.getIntent(), 123);
        } catch (IOException e) {
            Log.d("LoginActivity", "IOException");
        } catch (GoogleAuthException fatalException) {
            Log.d("LoginActivity", "Fatal Authorization Exception" + fatalException.getLocalizedMessage());
        }
        return token;
    }

    @Override
    protected void onPostExecute(String token) {
        Log.i("LoginActivity", "Access token retrieved: " + (token != null && !"".equals(token)));
        // Null and "" both count as failure, and no dialog is shown for either.
        if (token == null || "".equals(token)) {
            Log.e("LoginActivity", "Access token failed");
        } else {
            // Requires the constructor's intent to carry extras, because getExtras() is
            // dereferenced for this debug line.
            Logger.debug("LoginActivity", "data: " + intent.getExtras().toString());
            activity.session.setAccount(Account.AccountType.GOOGLE, token);
            activity.new LoginTask().execute();
        }
    }
}
