/*
 * Exercises the settings tab of a signed-in MainActivity, opened through RewardsTest.openTab, with
 * each test starting from a fresh sign-in via settings(). The tests type into fields, move focus
 * and click rows, then check the views, the Account singleton and the server's stored settings.
 * waitFor covers work that finishes after network calls or image loading. The history test also
 * seeds the server with other accounts through post() before it opens the list.
 */
package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.ixletro.rewards.app.adapter.CreditHistoryAdapter;
import com.ixletro.rewards.app.adapter.FaqAdapter;
import com.ixletro.rewards.app.fragments.CreditHistoryFragment;
import com.ixletro.rewards.app.model.CreditHistoryItem;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Profile, PayPal and e-mail, credit history, FAQ, terms and support. */
public class SettingsTest extends AppTestBase {

    MainActivity settings() throws Exception {
        MainActivity main = signIn();
        RewardsTest.openTab(main, R.id.tab_settings);
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsNameCodeReferralsAndTheRoundPhoto() throws Exception {
        // An empty change starts the server with its default data before the token is set and the
        // screen opens.
        useServer(data -> { });
        Session.accessToken = "facebook-user-token";
        MainActivity main = settings();
        assertEquals("Name: Facebook User", text(main, R.id.name));
        assertEquals("Invitation code: " + Account.getInstance(app).getInvitationCode(), text(main, R.id.code));
        assertEquals("Referrals: 0", text(main, R.id.referals));
        ImageView photo = (ImageView) main.findViewById(R.id.photo);
        // The photo counts as loaded only once the image loader has set a RoundedBitmapDisplayer
        // drawable.
        waitFor("round photo", () -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void paypalAndEmailSaveOnLeavingTheFieldAndOfflineKeepsIt() throws Exception {
        MainActivity main = settings();
        EditText paypal = (EditText) main.findViewById(R.id.paypal_account);
        // Focusing the PayPal field turns its button label to save. Moving focus to focus_layout
        // turns it back to edit and starts the save, which the wait then sees in Account and in
        // the server's paypal_acc.
        paypal.requestFocus();
        assertEquals(app.getString(R.string.save), text(main, R.id.pp_btn_title));
        paypal.setText("pay@example.com");
        main.findViewById(R.id.focus_layout).requestFocus();
        assertEquals(app.getString(R.string.edit), text(main, R.id.pp_btn_title));
        waitFor("paypal saved", () -> "pay@example.com".equals(Account.getInstance(app).getPaypalAccount()));
        assertEquals("pay@example.com", serverSettings().getString("paypal_acc"));
        assertTrue(ShadowToast.showedToast("Your email address successfully saved."));

        EditText email = (EditText) main.findViewById(R.id.email_account);
        // The e-mail field is driven by its button instead: the first click focuses the field and
        // the second saves its text.
        main.findViewById(R.id.email_change).performClick();
        assertTrue(email.isFocused());
        email.setText("mail@example.com");
        main.findViewById(R.id.email_change).performClick();
        waitFor("e-mail saved", () -> "mail@example.com".equals(Account.getInstance(app).getRedeemEmail()));
        assertEquals("mail@example.com", serverSettings().getString("redeem_email"));

        // Offline, leaving the field shows the no-connection dialog. After 150 ms of looper time
        // the field has focus again and keeps the typed text, while the stored e-mail is
        // unchanged.
        setOnline(false);
        email.requestFocus();
        email.setText("other@example.com");
        main.findViewById(R.id.focus_layout).requestFocus();
        waitForDialog(app.getString(R.string.no_internet_connection));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(email.isFocused());
        assertEquals("other@example.com", email.getText().toString());
        assertEquals("mail@example.com", Account.getInstance(app).getRedeemEmail());
    }

    @Test
    public void creditHistoryHasThreeTabsAndLoadsPagesUntilNoneIsLeft() throws Exception {
        // A page size of 5, six referral credits and the daily reward give 7 rows, so the list
        // reaches 7 only after it loads a second page.
        useServer(data -> data.put("history_page_size", 5));
        MainActivity main = settings();
        String code = Account.getInstance(app).getInvitationCode();
        // Each friend is another account that redeems this account's invitation code on the
        // server.
        for (int i = 0; i < 6; i++) {
            JSONObject friend = otherAccount();
            post("set_invitation_code", "id", friend.getString("id"), "verifying_code", friend.getString("verifying_code"),
                    "invitation_code", code);
        }
        main.findViewById(R.id.credit_history_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CreditHistoryFragment history = (CreditHistoryFragment) MainScreenTest.shown(main);
        ViewPager pager = (ViewPager) history.getView().findViewById(R.id.pager);
        assertEquals(app.getString(R.string.tasks), pager.getAdapter().getPageTitle(2));
        ListView all = (ListView) pager.getChildAt(0).findViewById(R.id.history_list);
        waitFor("all rows", () -> all.getAdapter().getCount() == 7);
        CreditHistoryAdapter rows = (CreditHistoryAdapter) all.getAdapter();
        // Row 0 is the newest: a completed invitation reward of 200 credits with the sponsors-apps
        // icon. Row 6 is the daily reward.
        CreditHistoryItem newest = rows.getItemAt(0);
        assertEquals(app.getString(R.string.credit_history_inv_code), newest.title);
        assertEquals(R.drawable.ic_sponsors_apps, newest.iconRes);
        assertEquals(200, newest.amount);
        assertTrue(newest.completed);
        assertEquals(app.getString(R.string.credit_history_daily_reward), rows.getItemAt(6).title);

        // The rewards tab of the history screen selects pager page 1 and moves the underline from
        // the all tab to itself.
        history.getView().findViewById(R.id.tab_rewards).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, history.getView().findViewById(R.id.tab_rewards_underline).getVisibility());
        assertEquals(View.INVISIBLE, history.getView().findViewById(R.id.tab_all_underline).getVisibility());

        // Leaving the screen takes its pages with it
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(page -> page instanceof CreditHistoryFragment.HistoryListFragment));
    }

    @Test
    public void faqOpensOneAnswerAtATime() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.faq_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.faq_list);
        FaqAdapter faq = (FaqAdapter) list.getAdapter();
        String[] titles = app.getResources().getStringArray(R.array.faq_titles);
        assertEquals(titles.length, faq.getCount());

        // getView with a null convertView builds a fresh row, so each call shows which answer the
        // adapter currently has open. Clicking a title opens its answer, opening another answer
        // closes the first, and clicking the open one closes it.
        faq.getView(0, null, list).findViewById(R.id.faq_title_layout).performClick();
        View first = faq.getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.faq_desc_layout).getVisibility());
        assertEquals(app.getResources().getStringArray(R.array.faq_desc)[0], ((TextView) first.findViewById(R.id.faq_desc)).getText().toString());
        faq.getView(1, null, list).findViewById(R.id.faq_title_layout).performClick();
        assertEquals(View.GONE, faq.getView(0, null, list).findViewById(R.id.faq_desc_layout).getVisibility());
        assertEquals(View.VISIBLE, faq.getView(1, null, list).findViewById(R.id.faq_desc_layout).getVisibility());
        faq.getView(1, null, list).findViewById(R.id.faq_title_layout).performClick();
        assertEquals(View.GONE, faq.getView(1, null, list).findViewById(R.id.faq_desc_layout).getVisibility());
    }

    @Test
    public void termsShowTheServerHtmlWithListItems() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.terms_layout).performClick();
        // The terms come from the server, so the wait needs both the text view and its content.
        waitFor("terms", () -> main.findViewById(R.id.text) != null && text(main, R.id.text).contains("Terms of use"));
        Spanned terms = (Spanned) ((TextView) main.findViewById(R.id.text)).getText();
        assertTrue(terms.toString().contains("One account per person."));
        // The rendered text must carry exactly two BulletSpans.
        assertEquals(2, terms.getSpans(0, terms.length(), BulletSpan.class).length);
    }

    @Test
    public void supportWritesAnEmailWithTheUserId() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.support_layout).performClick();
        // The support row starts an intent that wraps the mail intent in EXTRA_INTENT. Its data is
        // a mailto address, and its body is the my_user_id text followed by the account id.
        Intent mail = ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@sampleapp.example", mail.getData().getSchemeSpecificPart());
        assertEquals(app.getString(R.string.my_user_id) + " " + Account.getInstance(app).getAccountId(),
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
