/*
 * Registers the device for Google Cloud Messaging off the main thread. The background step creates
 * the activity's client if needed and registers. It copies the id into the activity and
 * ApiConstants, posts a subscription to the main looper, and stores the id through the activity.
 * The resulting message is logged. An IOException skips every step after the failing call and only
 * the error text is logged.
 */
package com.ixletro.rewards.app;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import com.ixletro.rewards.app.utils.ApiConstants;
import com.ixletro.rewards.app.utils.Logger;

import java.io.IOException;

class GcmRegistrationTask extends AsyncTask<Void, Void, String> {
    final LoginActivity activity;

    GcmRegistrationTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String message;
        try {
            if (activity.gcmClient == null) {
                activity.gcmClient = GoogleCloudMessaging.getInstance(activity);
            }
            activity.registrationId = activity.gcmClient.register("YOUR_GCM_SENDER_ID");
            message = "Device registered, registration ID=" + activity.registrationId;
            // registrationId is assigned before the post, because RegistrationDoneRunnable reads
            // it from the activity when it runs.
            ApiConstants.registrationId = activity.registrationId;

            // The subscription runs on the activity's main thread and may run before
            // storeRegistrationId below has finished.
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new RegistrationDoneRunnable(this));

            activity.storeRegistrationId(activity, activity.registrationId);


        } catch (IOException ex) {
            message = "Error :" + ex.getMessage();
        }
        return message;
    }

    @Override
    protected void onPostExecute(String msg) {
        logResult(msg);
    }

    protected void logResult(String msg) {
        Logger.info("LoginActivity", msg + "\n");
    }
}
