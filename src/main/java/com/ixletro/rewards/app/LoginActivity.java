/*
 * Drives sign-in from a button press or the autologin extra through to server registration.
 * onCreate wires the two sign-in buttons, listens for the local broadcasts that report
 * registration results and alerts, and makes sure a push registration id exists: it reuses one
 * from the gcm preferences or starts GcmRegistrationTask. Facebook sign-in goes through an active
 * session callback, and Google sign-in goes through the system account chooser and
 * GoogleTokenTask. LoginTask sends the account together with registrationId. This activity owns
 * the progress dialog: showProgress always replaces it, and onDestroy dismisses it.
 */
package com.ixletro.rewards.app;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.Session;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixletro.rewards.app.network.ServerRequests;
import com.ixletro.rewards.app.utils.ApiConstants;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.utils.NetworkUtils;

/**
 * Sign-in screen: Facebook or Google, then registration with the server. MainActivity sends an
 * unknown account here; the "autologin" extra (1 Facebook, 2 Google) starts that sign-in at once.
 */
public class LoginActivity extends Activity {

    private final String tag = "LoginActivity";

    /**
     * Request code that matches the chooser's result to this screen in onActivityResult.
     */
    private static final int PICK_ACCOUNT_REQUEST = 1001;

    /**
     * Package-private rather than private, so other code in this package can read these fields.
     */
    Account session;
    GoogleCloudMessaging gcmClient;
    /**
     * Read from the gcm preferences in onCreate; LoginTask passes it to registerUser.
     */
    String registrationId;

    private Dialog progressDialog;
    /**
     * Built once with the activity, so the same instance is registered for every action and then
     * unregistered.
     */
    private final BroadcastReceiver receiver = new LoginReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        session = Account.getInstance(this);
        findViewById(R.id.facebook_login).setOnClickListener(new FacebookLoginClickListener(this));
        findViewById(R.id.google_login).setOnClickListener(new GoogleLoginClickListener(this));

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // One filter per action on the same receiver; local broadcasts reach only receivers in
        // this process.
        for (String action : new String[]{"registered_user", "registration_failed", "show_simple_alert", "logout_with_alert", "load_new_app"}) {
            manager.registerReceiver(receiver, new IntentFilter(action));
        }

        // A stored push registration id is reused; without one the device registers now.
        registrationId = getSharedPreferences("gcm", MODE_PRIVATE).getString("registration_id", "");
        if (registrationId.isEmpty()) {
            new GcmRegistrationTask(this).execute();
        } else {
            subscribeDevice(registrationId);
        }

        // 0 when the extra is absent, so a plain launch waits for a button press; any value other
        // than 1 or 2 behaves the same way.
        int autoLogin = getIntent().getIntExtra("autologin", 0);
        if (autoLogin == 1) {
            loginWithFacebook();
        } else if (autoLogin == 2) {
            pickGoogleAccount();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops broadcasts from reaching a destroyed activity, and
        // hideProgress keeps the dialog from outliving its window.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        hideProgress();
        super.onDestroy();
    }

    final void loginWithFacebook() {
        showProgress();
        // true lets the Facebook SDK show its login interface if no session is open yet.
        Session.openActiveSession(this, true, new FacebookSessionCallback(this));
    }

    final void pickGoogleAccount() {
        // The chooser is limited to Google accounts; false lets it return a single matching
        // account without asking the user.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        startActivityForResult(intent, PICK_ACCOUNT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data and other request codes are ignored, so the screen stays
        // up for another try.
        if (requestCode == PICK_ACCOUNT_REQUEST && resultCode == RESULT_OK && data != null) {
            new GoogleTokenTask(this, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), data).execute();
        }
    }

    final void storeRegistrationId(Context context, String id) {
        // commit writes synchronously, so the id is on disk when this returns; onCreate reads it
        // back under the same file and key.
        context.getSharedPreferences("gcm", MODE_PRIVATE).edit().putString("registration_id", id).commit();
    }

    /**
     * Makes the push registration id the one that API calls send.
     */
    final void subscribeDevice(String id) {
        Logger.info(tag, "push registration id: " + id);
        // A static field, so every later API call in the process sends this id until it is
        // replaced.
        ApiConstants.registrationId = id;
    }

    final void showProgress() {
        // Dismisses any earlier dialog first, so repeated calls never stack dialogs or lose the
        // reference to one that is showing.
        hideProgress();
        progressDialog = NetworkUtils.createLoadingDialog(this);
    }

    final void hideProgress() {
        NetworkUtils.dismissDialog(progressDialog);
        // Cleared after dismissal, so a second call passes null, which dismissDialog ignores.
        progressDialog = null;
    }

    final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }

    /**
     * Checks the proxy, then registers the signed-in account with the push registration id. The
     * result arrives as a local broadcast that LoginReceiver handles.
     */
    class LoginTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The outer activity, passed as the context to the static ServerRequests calls.
         */
        final LoginActivity activity = LoginActivity.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A true result from the proxy check skips registration and tells onPostExecute to
            // back out.
            if (ServerRequests.checkProxyBeforeStart(activity)) {
                return true;
            }
            // The registration outcome is not returned here; it arrives as one of the registered
            // broadcasts, so false only means no proxy was found.
            ServerRequests.registerUser(session, activity, registrationId);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean proxy) {
            super.onPostExecute(proxy);
            // On the registration path nothing happens here, and the progress dialog stays
            // showing.
            if (proxy) {
                hideProgress();
                // The account is reset so the unfinished sign-in is not kept; onPostExecute
                // already runs on the main thread, so the runnable runs at once.
                session.reset();
                runOnUiThread(new SwitchOffProxyRunnable(this));
            }
        }
    }
}
