/*
 * Lists the app's own offers from the server and tracks installs of offered apps to claim credits
 * for them. onCreate loads the list with LoadOffersTask, and each resume starts
 * InstalledOffersThread and CreditCheckTask. Offers saved through addOffer live in
 * OwnOffersDatabase; CreditCheckTask walks them, claims credits by type (type 1 once within 15
 * minutes of install, type 2 first within 15 minutes, then again between 74 and 98 hours), deletes
 * finished ones and reports credits through MainActivity, this activity or a notification. The
 * static instance, isResumed and refreshHandler fields link that task to whichever screen is
 * visible.
 */
package com.ixletro.rewards.app;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.rewards.app.adapter.OwnOffersAdapter;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.dialogs.NotificationHelper;
import com.ixletro.rewards.app.model.OfferItem;
import com.ixletro.rewards.app.network.ServerRequests;
import com.ixletro.rewards.app.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OwnOffersActivity extends ActionBarActivity {

    ListView offerList;
    private TextView referFriendsView;
    private LinearLayout refreshLayout;
    View emptyView;

    private final String tag = "OwnOffersActivity";

    OwnOffersAdapter offersAdapter;

    /**
     * Backing list handed to OwnOffersAdapter; it is a new empty list for each instance.
     */
    List<OfferItem> offers = new ArrayList<OfferItem>();

    /**
     * Checked once in onResume: if its app is now installed a notice alert is shown, and it is
     * cleared either way.
     */
    OfferItem pendingAlertOffer;

    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_own_offers);
        setTitle(R.string.title_activity_own_offers_fragment);

        // Static, so CreditCheckTask can send message 1 to it after credits arrive; it keeps
        // pointing at the handler of the last created activity.
        refreshHandler = new OffersHandler(this);

        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.title, null);

        emptyView = findViewById(R.id.empty);
        refreshLayout = (LinearLayout) emptyView.findViewById(R.id.refresh_offers);
        referFriendsView = (TextView) emptyView.findViewById(R.id.refer_friends);
        offerList = (ListView) findViewById(R.id.offer_list);
        // Added before setAdapter with isSelectable false, so the header takes list position 0,
        // cannot be clicked and shifts item positions seen by the click listener by one.
        offerList.addHeaderView(header, null, false);
        referFriendsView.setOnClickListener(new EarnMoreClickListener(this));
        refreshLayout.setOnClickListener(new RefreshClickListener(this));

        if (offersAdapter == null) {
            offersAdapter = new OwnOffersAdapter(this, offers);
        }

        offerList.setAdapter(offersAdapter);

        offerList.setOnItemClickListener(new OwnOffersItemClickListener(this));

        // Because offers starts empty for each instance, the load runs on every creation.
        if (offers.isEmpty()) {
            new LoadOffersTask().execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set only while started; CreditCheckTask alerts on it only when isResumed is also true.
        OwnOffersActivity.instance = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        OwnOffersActivity.instance = null;
    }

    class LoadOffersTask extends AsyncTask<Void, Void, List<OfferItem>> {
        final OwnOffersActivity activity = OwnOffersActivity.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = NetworkUtils.createLoadingDialog(OwnOffersActivity.this);
        }

        @Override
        protected List<OfferItem> doInBackground(Void... params) {
            // Runs on a worker thread; the returned list goes unchanged to DisplayOffersRunnable.
            return ServerRequests.getOffers(Account.getInstance(OwnOffersActivity.this), OwnOffersActivity.this);
        }

        @Override
        protected void onPostExecute(final List<OfferItem> offers) {
            super.onPostExecute(offers);

            // Already on the UI thread here, so runOnUiThread runs the runnable immediately.
            runOnUiThread(new DisplayOffersRunnable(this, offers));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;

        // Each resume rechecks installed apps and runs the credit check, so installs made while
        // away are picked up on return.
        checkInstalledApps();
        new CreditCheckTask(this).execute();

        if (pendingAlertOffer != null) {

            if (isInstalled(pendingAlertOffer, this)) {

                DialogFactory.showCreditsDialog(OwnOffersActivity.this, DialogType.SIMPLE_ALERT, 0, getString(R.string.hr_notice)).show();
            }

            pendingAlertOffer = null;
        }
    }

    final void checkInstalledApps() {
        if (offers != null) {
            InstalledOffersThread thread = new InstalledOffersThread(this, "installedAppsCheck");
            thread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Private to this class and separate from MainActivity.isResumed; CreditCheckTask reads it to
     * decide whether to alert here.
     */
    private static boolean isResumed = false;

    /**
     * Builds a cancelable, full-width dialog with a transparent window background for one offer;
     * its button gets OfferClickListener with the offer and the dialog.
     */
    void showOfferDialog(final OfferItem offer) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View alertView = inflater.inflate(R.layout.alert_own_offers, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(alertView);

        final Button rateButton = (Button) alertView.findViewById(R.id.notice_button_ok);

        rateButton.setText(getString(R.string.earn) + ' ' + offer.creditAmount + ' ' + getString(R.string.credits));

        rateButton.setOnClickListener(new OfferClickListener(this, offer, dialog));

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();

        final ImageView logo = (ImageView) alertView.findViewById(R.id.app_logo);
        TextView title = (TextView) alertView.findViewById(R.id.title);
        title.setText(offer.title);

        TextView desc = (TextView) alertView.findViewById(R.id.desc);

        // For the offer whose package name equals this literal, the button reads rate_now, only
        // descriptionAlert is shown and the local launcher icon is used; every other offer shows
        // its credit amount, both descriptions and a logo loaded from imageUrl with disk caching
        // only.
        if (offer.getPackageName().equals("com.ixletro.rewards.appp")) {
            rateButton.setText(R.string.rate_now);
            desc.setText(offer.descriptionAlert);
            logo.setImageResource(R.drawable.ic_launcher);
        } else {
            rateButton.setText(getString(R.string.earn) + ' ' + offer.creditAmount + ' ' + getString(R.string.credits));
            desc.setText(offer.description + "\n\n" + offer.descriptionAlert);

            ImageLoader.getInstance().displayImage(offer.imageUrl, logo, options);
        }

        // Width is set after setContentView and before show so the dialog spans the screen width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        dialog.show();
    }

    public static OfferItem selectedOffer;

    /**
     * Persists an offer so a later CreditCheckTask run finds it; deleteOffers and loadOffers work
     * on the same store.
     */
    public static void addOffer(final Context context, final OfferItem offer) {
        OwnOffersDatabase.getInstance(context).saveOffer(offer);
    }

    public static void deleteOffers(final Context context, List<OfferItem> offers) {
        OwnOffersDatabase.getInstance(context).deleteOffers(offers);
    }

    public static List<OfferItem> loadOffers(final Context context) {
        return OwnOffersDatabase.getInstance(context).loadOffers();
    }

    /**
     * RTC fires by wall-clock time and does not wake the device.
     */
    private static int alarmType = AlarmManager.RTC;

    /**
     * CreditCheckTask scales this by 1.5, giving a 900000 ms (15 minute) install window.
     */
    private static long pendingWindowMs = 600000; // 10 minutes
    private static long longDelayMs = 266400000L; // 74 hours

    /**
     * An offer counts as installed when getPackageInfo finds its package; NameNotFoundException
     * means absent, and any other exception propagates.
     */
    public static boolean isInstalled(OfferItem offer, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(offer.getPackageName(), PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses request code 0 and the same intent on each call, so each new alarm replaces the
     * previous one. Example: offerType 2 fires after 266400000 ms (74 hours); any other type after
     * 600000 ms.
     */
    static void scheduleAlarm(Context context, int offerType) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(context.getString(R.string.alarm_action));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        long scheduleTime = pendingWindowMs;

        if (offerType == 2)
            scheduleTime = longDelayMs;

        am.set(alarmType, System.currentTimeMillis() + scheduleTime, pendingIntent);
    }

    static Handler refreshHandler;

    private static OwnOffersActivity instance;

    /**
     * Walks the stored offers, claims credits that are due and deletes the offers listed in
     * finishedOffers. The result is the value of the last completion request made, and 0 when none
     * was made.
     */
    public static class CreditCheckTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Held for the whole task; used for the store, network checks, strings and notifications.
         */
        private Context context;

        public CreditCheckTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            List<OfferItem> offers = loadOffers(context);
            List<OfferItem> finishedOffers = new ArrayList<OfferItem>();
            int result = 0;
            for (OfferItem offer : offers) {

                boolean isInstalled = OwnOffersActivity.isInstalled(offer, context);

                // Example with install time T: installed and online at T+10 minutes claims credits
                // and finishes the offer; offline shows a notification and keeps it for the next
                // run; after T+15 minutes or when not installed it is deleted without a claim.
                if (offer.getType() == 1) {
                    // the app has to be installed within the time window
                    boolean validInstallWindow = offer.getInstallTime() + pendingWindowMs * 1.5f > System.currentTimeMillis();
                    if (validInstallWindow && isInstalled) {
                        // request credits from the server

                        if (NetworkUtils.isNetworkAvailable(context)) {
                            result = ServerRequests.ownOffer(Account.getInstance(context), context, offer);
                            finishedOffers.add(offer);
                        } else {
                            GcmIntentService.showNotification(context, 1, 0, context.getString(R.string.can_get_credits), null);
                        }

                    } else {
                        finishedOffers.add(offer);
                        continue;
                    }

                } else if (offer.getType() == 2) {
                    // Type 2 goes through its branches in order: first reward, second reward, then
                    // expiry.
                    boolean validInstallWindow = offer.getInstallTime() + pendingWindowMs * 1.5f > System.currentTimeMillis();
                    // After the first claim the flag is saved back to the store and a 74-hour
                    // alarm is scheduled, so the next stage can be checked later.
                    if (validInstallWindow && isInstalled && !offer.isFirstRewardReceived()) {
                        // first reward, then schedule the check for the second one

                        if (NetworkUtils.isNetworkAvailable(context)) {
                            result = ServerRequests.ownOffer(Account.getInstance(context), context, offer);
                            offer.setFirstRewardReceived(true);
                            OwnOffersDatabase.getInstance(context).saveOffer(offer);
                            scheduleAlarm(context, offer.getType());
                        } else {
                            GcmIntentService.showNotification(context, 1, 0, context.getString(R.string.can_get_credits), null);
                        }
                    } else if ((offer.getInstallTime() + longDelayMs) < System.currentTimeMillis() && (offer.getInstallTime() + longDelayMs + (long) 24 * 60 * 60 * 1000) > System.currentTimeMillis() && isInstalled) {

                        // For the current account the offer is finished only on a non-zero result,
                        // so a zero result keeps it for another try inside the window. For another
                        // owner the claim is made, the offer finished and result reset to 0, so no
                        // credits message follows from it.
                        if (offer.getOwnerId().equals(Account.getInstance(context).getAccountId())) {
                            // send the second completion request
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                result = ServerRequests.ownOffer(Account.getInstance(context), context, offer);
                                if (result != 0)
                                    finishedOffers.add(offer);
                            } else {
                                GcmIntentService.showNotification(context, 1, 0, context.getString(R.string.can_get_credits), null);
                            }
                        } else {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                result = ServerRequests.ownOffer(Account.getInstance(context), context, offer);
                                finishedOffers.add(offer);
                                result = 0;
                            }
                        }

                    } else if (!isInstalled || (offer.getInstallTime() + longDelayMs + (long) 24 * 60 * 60 * 1000) < System.currentTimeMillis()) {
                        finishedOffers.add(offer);
                    }
                }
            }

            // Deleted in one batch after the loop; offers left out stay stored for the next run.
            deleteOffers(context, finishedOffers);

            return result;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);

            // A zero result skips the refresh and every message.
            if (result != 0) {

                if (refreshHandler != null) {
                    refreshHandler.sendEmptyMessage(1);
                }


                String msg = context.getString(R.string.you_just_received) + ' ' + result + ' ' + context.getString(R.string.credits) + '!';

                // Only the two branches below add result to the stored credit count here; the
                // MainActivity branch leaves the count to its dialog.
                if (MainActivity.isResumed && MainActivity.foregroundActivity != null) {
                    DialogFactory.showCreditsDialog(MainActivity.foregroundActivity, DialogType.GOT_CREDITS, result, msg).show();
                } else if (isResumed && instance != null) {
                    Account.getInstance(context).setCreditsCount(Account.getInstance(context).getCreditsCount() + result);

                    DialogFactory.showCreditsDialog(instance, DialogType.SIMPLE_ALERT, result, msg).show();
                } else {

                    Account.getInstance(context).setCreditsCount(Account.getInstance(context).getCreditsCount() + result);

                    NotificationHelper.showRefreshNotification(context, null, msg, 2, result);
                }
            }

            // Stops AlarmService after every run, including when result is 0.
            context.stopService(new Intent(context, AlarmService.class));
        }
    }
}
