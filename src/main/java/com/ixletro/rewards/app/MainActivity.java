/*
 * Hosts the main tabbed screen. On creation it sends an account of unknown type to LoginActivity;
 * otherwise it sets up offers, the gradient title, the score header and four tabs, and opens
 * OwnOffersActivity when launched from an offerwall notification. Tabs switch through currentTab
 * and showSelectedFragment, which reuses fragments cached in a SparseArray keyed by Tab code. Each
 * resume shows the stored credit count and, when online, runs SyncTask, which fetches account
 * settings behind a progress dialog, refreshes the count and broadcasts "update_ui". The static
 * foregroundActivity and isResumed fields let CreditCheckTask in OwnOffersActivity tell whether
 * this screen is visible.
 */
package com.ixletro.rewards.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.dialogs.NotificationHelper;
import com.ixletro.rewards.app.dialogs.OffersManager;
import com.ixletro.rewards.app.fragments.EarnMoreFragment;
import com.ixletro.rewards.app.fragments.OffersFragment;
import com.ixletro.rewards.app.fragments.RewardsFragment;
import com.ixletro.rewards.app.fragments.SettingsFragment;
import com.ixletro.rewards.app.network.ServerRequests;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.utils.NetworkUtils;

public class MainActivity extends FragmentActivity {

    /**
     * Tag passed to every Logger call in this class.
     */
    private final String tag = "MainActivity";

    /**
     * Set in onStart and cleared in onStop; CreditCheckTask shows its credits dialog on this
     * activity only when this is non-null and isResumed is true.
     */
    public static Activity foregroundActivity = null;
    /**
     * True only between onResume and onPause.
     */
    public static boolean isResumed = false;


    private TextView offersTab;
    private TextView rewardsTab;
    private TextView earnMoreTab;
    private TextView settingsTab;
    private View offersUnderline;
    private View rewardsUnderline;
    private View earnMoreUnderline;
    private View settingsUnderline;
    ImageView scoreLogo;
    TextView scoreCount;

    /**
     * Each code doubles as the key into the fragments cache, so codes must stay distinct or two
     * tabs would share one fragment.
     */
    public enum Tab {
        OFFERS(0),
        REWARDS(1),
        EARN_MORE(2),
        SETTINGS(3);

        private final int code;

        private Tab(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private OffersManager adManager;

    /**
     * Held so hideProgress can dismiss it; reset to null whenever no progress dialog is kept.
     */
    private Dialog progressDialog;

    private static long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        startTime = System.currentTimeMillis();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // An account of unknown type goes to login and this activity finishes, so none of the
        // setup below runs and adManager stays null, which is why onDestroy checks it.
        if (Account.getInstance(this).isTypeUnknown()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {


            com.appsflyer.b_2.a(getApplicationContext());

            // This instance is also used by resumeOffers, pauseOffers and releaseOffers in the
            // lifecycle methods, so it must be set here first.
            adManager = OffersManager.getInstance();
            adManager.initOffers(this);


            TextView appNameTitle = (TextView) findViewById(R.id.title_app_name);

            // Vertical gradient over the first 40 pixels of the title text, from the first color
            // at the top to white at the bottom; CLAMP keeps the end colors beyond that span.
            Shader textShader = new LinearGradient(0, 0, 0, 40, new int[]{Color.parseColor("#E6CAB8"), Color.parseColor("#FFFFFF")}, null, Shader.TileMode.CLAMP);
            appNameTitle.getPaint().setShader(textShader);

            // Both views are kept in fields because onResume and SyncTask write the credit count
            // into scoreCount.
            scoreCount = (TextView) findViewById(R.id.score_count);
            scoreLogo = (ImageView) findViewById(R.id.score_logo);

            // cancel all notifications
            NotificationManager nm = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
            nm.cancelAll();

            // bindTabs ends by showing the fragment for currentTab, which starts as OFFERS.
            bindTabs();




            // Only a notification extra equal to TYPE_RUN_OFFERWALL opens OwnOffersActivity; other
            // types are ignored. onNewIntent handles the same case when this activity already
            // exists.
            if (getIntent() != null && getIntent().hasExtra(NotificationHelper.EXTRA_TYPE_KEY)) {
                String alarmType = getIntent().getStringExtra(NotificationHelper.EXTRA_TYPE_KEY);
                if (NotificationHelper.TYPE_RUN_OFFERWALL.equals(alarmType)) {
                    openOwnOffers();
                }
            }

            showFirstLaunchManual();
        }
    }

    /**
     * Shows ManualActivity once: "first_launch" defaults to true and is written false right after
     * the start, and commit writes it synchronously, so later launches skip the manual.
     */
    private void showFirstLaunchManual() {
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        if (settings.getBoolean("first_launch", true)) {
            startActivity(new Intent(this, ManualActivity.class));

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("first_launch", false);
            editor.commit();
        }
    }


    @Override
    protected void onResume() {

        Logger.log(tag, "onResume");
        super.onResume();
        adManager.resumeOffers(this);
        isResumed = true;

        // Shows the stored count at once; SyncTask writes the server-updated value when it
        // finishes.
        scoreCount.setText(String.valueOf(Account.getInstance(this).getCreditsCount()));

        // Offline, no sync runs and the NO_INTERNET_CLOSE dialog is shown instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            new SyncTask().execute();
        } else {
            DialogFactory.showCreditsDialog(this, DialogFactory.DialogType.NO_INTERNET_CLOSE, 0,null).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.pauseOffers();
        isResumed = false;
        DialogFactory.dismissAll();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // One receiver is registered for all fourteen actions below; the single unregisterReceiver
        // call in onStop removes it from every one of them.
        foregroundActivity = this;
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("main_menu_tabs"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("main_menu_tabs_change"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("show_progress"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("close_progress"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("credits_amount_changed"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("show_toast"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("dont_get_400_credits"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("err_invalid_input_params"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("show_simple_alert"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("logout_with_alert"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("load_new_app"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("no_internet_close"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("request_settings"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("no_internet"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        foregroundActivity = null;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.releaseOffers();
        }
        // Dismisses any progress dialog still held before the window goes away.
        hideProgress();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 901 only a successful result is logged; every other code is
            // ignored.
            case 901:
                if (Activity.RESULT_OK == resultCode) {
                    Logger.log(tag, data.toString());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A non-empty back stack (any tab but OFFERS) is popped first; with an empty stack Back
        // shows the EXIT dialog instead of closing at once.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            DialogFactory.showActionDialog(DialogType.EXIT, this, Account.getInstance(this), 0).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent != null && intent.hasExtra(NotificationHelper.EXTRA_TYPE_KEY)) {
            String alarmType = intent.getStringExtra(NotificationHelper.EXTRA_TYPE_KEY);
            if (NotificationHelper.TYPE_RUN_OFFERWALL.equals(alarmType)) {
                openOwnOffers();
            }
        }
    }

    private void openOwnOffers() {
        Intent intent = new Intent(this, OwnOffersActivity.class);
        // SINGLE_TOP keeps a repeated notification launch from stacking a second OwnOffersActivity
        // when one is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Must run before showSelectedFragment, because updateTabHighlight dereferences the tab and
     * underline views assigned here.
     */
    private void bindTabs() {
        offersTab = (TextView) findViewById(R.id.tab_affers);
        rewardsTab = (TextView) findViewById(R.id.tab_rewards);
        earnMoreTab = (TextView) findViewById(R.id.tab_earn_more);
        settingsTab = (TextView) findViewById(R.id.tab_settings);

        offersUnderline = findViewById(R.id.tab_affers_underline);
        rewardsUnderline = findViewById(R.id.tab_rewards_underline);
        earnMoreUnderline = findViewById(R.id.tab_earn_more_underline);
        settingsUnderline = findViewById(R.id.tab_settings_underline);

        offersTab.setOnClickListener(tabClickListener);
        rewardsTab.setOnClickListener(tabClickListener);
        earnMoreTab.setOnClickListener(tabClickListener);
        settingsTab.setOnClickListener(tabClickListener);

        showSelectedFragment();
    }

    /**
     * Starts at OFFERS, so the first fragment shown is OffersFragment.
     */
    Tab currentTab = Tab.OFFERS;
    Handler handler = new Handler();

    /**
     * Clears the back stack, then places the cached fragment for currentTab in R.id.container,
     * creating and caching it on first use. OFFERS is committed without a back-stack entry and the
     * other tabs with one. Example: OFFERS to REWARDS adds one entry; then choosing SETTINGS pops
     * that entry and adds SETTINGS with its own, so Back returns straight to OffersFragment and a
     * second Back finds an empty stack and shows the EXIT dialog.
     */
    final synchronized void showSelectedFragment() {
        updateTabHighlight();
        FragmentManager fragmentManager = getSupportFragmentManager();
        clearBackStack(fragmentManager);

        Fragment fragmentToShow = fragments.get(currentTab.getCode());

        switch (currentTab) {
            case OFFERS:
                if(fragmentToShow == null) {
                    fragmentToShow = new OffersFragment();
                    fragments.put(Tab.OFFERS.getCode(), fragmentToShow);
                }
                fragmentManager.beginTransaction().replace(R.id.container, fragmentToShow)
                        .commit();
                break;
            case REWARDS:
                if(fragmentToShow == null) {
                    fragmentToShow = new RewardsFragment();
                    fragments.put(Tab.REWARDS.getCode(), fragmentToShow);
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragmentToShow)
                        .addToBackStack(null)
                        .commit();
                break;
            case EARN_MORE:
                if(fragmentToShow == null) {
                    fragmentToShow = new EarnMoreFragment();
                    fragments.put(Tab.EARN_MORE.getCode(), fragmentToShow);
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragmentToShow)
                        .addToBackStack(null)
                        .commit();
                break;
            case SETTINGS:
                if(fragmentToShow == null) {
                    fragmentToShow = new SettingsFragment();
                    fragments.put(Tab.SETTINGS.getCode(), fragmentToShow);
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragmentToShow)
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }


    /**
     * The selected tab gets alpha 1.0 and a visible underline, the other three alpha 0.5 and
     * INVISIBLE underlines; INVISIBLE keeps their space, so the tab row does not shift.
     */
    final void updateTabHighlight() {
        switch (currentTab) {
            case OFFERS:
                offersTab.setAlpha(1.0f);
                rewardsTab.setAlpha(0.5f);
                earnMoreTab.setAlpha(0.5f);
                settingsTab.setAlpha(0.5f);

                offersUnderline.setVisibility(View.VISIBLE);
                rewardsUnderline.setVisibility(View.INVISIBLE);
                earnMoreUnderline.setVisibility(View.INVISIBLE);
                settingsUnderline.setVisibility(View.INVISIBLE);
                break;
            case SETTINGS:
                offersTab.setAlpha(0.5f);
                rewardsTab.setAlpha(0.5f);
                earnMoreTab.setAlpha(0.5f);
                settingsTab.setAlpha(1.0f);

                offersUnderline.setVisibility(View.INVISIBLE);
                rewardsUnderline.setVisibility(View.INVISIBLE);
                earnMoreUnderline.setVisibility(View.INVISIBLE);
                settingsUnderline.setVisibility(View.VISIBLE);
                break;
            case REWARDS:
                offersTab.setAlpha(0.5f);
                rewardsTab.setAlpha(1.0f);
                earnMoreTab.setAlpha(0.5f);
                settingsTab.setAlpha(0.5f);

                offersUnderline.setVisibility(View.INVISIBLE);
                rewardsUnderline.setVisibility(View.VISIBLE);
                earnMoreUnderline.setVisibility(View.INVISIBLE);
                settingsUnderline.setVisibility(View.INVISIBLE);
                break;
            case EARN_MORE:
                offersTab.setAlpha(0.5f);
                rewardsTab.setAlpha(0.5f);
                earnMoreTab.setAlpha(1.0f);
                settingsTab.setAlpha(0.5f);

                offersUnderline.setVisibility(View.INVISIBLE);
                rewardsUnderline.setVisibility(View.INVISIBLE);
                earnMoreUnderline.setVisibility(View.VISIBLE);
                settingsUnderline.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Fragments live for the activity's lifetime, keyed by Tab.getCode(), so returning to a tab
     * reuses its earlier instance.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    private BroadcastReceiver receiver = new MainReceiver(this);

    /**
     * Issues popBackStack once per counted entry; the pops are queued and run ahead of the replace
     * transaction committed next.
     */
    private void clearBackStack(FragmentManager fragmentManager) {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    private View.OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * Calls hideProgress first so progressDialog holds at most one dialog; the dialog is not
     * cancelable, so only hideProgress closes it.
     */
    final void showProgress() {
        hideProgress();
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View progressView = inflater.inflate(R.layout.progress, null);
        progressDialog.setContentView(progressView);
        // A transparent window background lets only the rotating progress view show.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Animation progressAnim = AnimationUtils.loadAnimation(this, R.anim.progress_rotate);
        ImageView circle = (ImageView) progressView.findViewById(R.id.progress);
        circle.startAnimation(progressAnim);

        progressDialog.setCancelable(false);

        // Nothing is shown while finishing; if show throws, the reference is dropped so
        // hideProgress has nothing to dismiss.
        if(!isFinishing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog = null;
            }
        }
    }

    /**
     * Can be called repeatedly: exceptions from dismiss are swallowed and the finally block resets
     * the field to null in every case.
     */
    final void hideProgress() {
        Logger.log(tag, "closeProgress: " + progressDialog);
        try {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        } finally {
            progressDialog = null;
        }
    }



    //AsyncTask to sync data
    class SyncTask extends AsyncTask<Void, Void, Boolean> {
        final MainActivity activity = MainActivity.this;

        /**
         * onPreExecute and onPostExecute run on the UI thread, bracketing the background request
         * with showProgress and hideProgress.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread; the Boolean it returns reaches onPostExecute, which does not
            // inspect it.
            return ServerRequests.getUserAccountSettings(Account.getInstance(MainActivity.this), MainActivity.this);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            hideProgress();
            // onPostExecute is already on the UI thread, so runOnUiThread runs this at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scoreCount.setText(String.valueOf(Account.getInstance(MainActivity.this).getCreditsCount()));
                }
            });


            // Sent whether or not the sync succeeded, so local listeners of "update_ui" refresh
            // after every run.
            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("update_ui"));
        }
    }

}
