/*
 * Drives the rewards tab of a signed-in MainActivity and checks the row counts, the redeem form's
 * own checks and how the app reacts to the ApiServer's answers. Each helper idles the main looper
 * after a click that swaps the fragment in R.id.container, so the next lookup finds the new
 * screen. The long test earns a balance through a rating offer and restarts to sync it. It then
 * redeems once, redeems again past the balance, and is finally refused as blocked, first in a
 * normal reply and then in an error reply.
 */
package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.rewards.app.dialogs.OffersManager.OfferType;
import com.ixletro.rewards.app.dialogs.RewardsManager.RewardType;
import com.ixletro.rewards.app.fragments.RewardGettingFragment;
import com.ixletro.rewards.app.fragments.RewardsFragment;
import com.ixletro.rewards.stub.ApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rewards tab, the redeem form and the server's refusals. */
public class RewardsTest extends AppTestBase {

    /**
     * Finds the row for the given reward through the base class's row helper, searching the PayPal
     * and gift-card containers.
     */
    static View rewardRow(MainActivity main, RewardType type) {
        return row(main, type, R.id.paypal_rewards_container, R.id.gift_card_rewards_container);
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void openTab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the reward's form, types the account and presses redeem. It does not idle afterwards,
     * so callers wait for the toast or dialog that the press produces.
     */
    static void redeem(MainActivity main, RewardType type, String account) {
        openTab(main, R.id.tab_rewards);
        rewardRow(main, type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.reward_enter_account)).setText(account);
        main.findViewById(R.id.reward_login).performClick();
    }

    static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    @Test
    public void rewardsTabListsPaypalAndGiftCardsAndARowOpensItsForm() throws Exception {
        MainActivity main = signIn();
        openTab(main, R.id.tab_rewards);
        assertTrue(shown(main) instanceof RewardsFragment);
        assertEquals(10, ((ViewGroup) main.findViewById(R.id.paypal_rewards_container)).getChildCount());
        assertEquals(20, ((ViewGroup) main.findViewById(R.id.gift_card_rewards_container)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.gift_card_rewards).getVisibility());

        rewardRow(main, RewardType.AMAZON).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof RewardGettingFragment);
        assertEquals(app.getString(R.string.reward_amazon_title), ((TextView) main.findViewById(R.id.reward_card_title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.notice_layout).getVisibility());
    }

    @Test
    public void giftCardsHideWhenTheServerTurnsThemOff() throws Exception {
        // Setting gift_card_reward to 0 in the server's data before sign-in is what hides the
        // gift-card section.
        useServer(data -> data.put("gift_card_reward", 0));
        MainActivity main = signIn();
        openTab(main, R.id.tab_rewards);
        assertEquals(View.GONE, main.findViewById(R.id.gift_card_rewards).getVisibility());
    }

    @Test
    public void redeemFormRefusesEmptyBadAddressAndTooFewCredits() throws Exception {
        MainActivity main = signIn();
        // The refusals come in order as the input improves. An empty field gives enter_valid_data,
        // a string without an address shape gives enter_valid_email, and a valid address with only
        // the sign-in balance gives not_enough_credits; the form stays open throughout.
        redeem(main, RewardType.PAYPAL_5, "");
        waitForToast(app.getString(R.string.enter_valid_data));
        ((EditText) main.findViewById(R.id.reward_enter_account)).setText("not an address");
        main.findViewById(R.id.reward_login).performClick();
        waitForToast(app.getString(R.string.enter_valid_email));
        ((EditText) main.findViewById(R.id.reward_enter_account)).setText("me@example.com");
        main.findViewById(R.id.reward_login).performClick();
        waitForToast(app.getString(R.string.not_enough_credits));
        assertTrue(shown(main) instanceof RewardGettingFragment);
    }

    @Test
    public void goodRedeemShowsTheNewBalanceAndTheServerRefusesTheRest() throws Exception {
        // The server pays 6000 for rating, so after the rate-us flow the total is 6020, which
        // means the account started with 20.
        ApiServer rich = useServer(data -> data.put("rating_reward", 6000));
        MainActivity main = signIn();
        OffersTest.row(main, OfferType.RATE_US).performClick();
        waitFor("rate dialog", () -> latestDialogShowing() && latestDialog().findViewById(R.id.desc) != null);
        click(latestDialog(), R.id.notice_button_ok);
        waitFor("rating paid", () -> {
            try {
                return serverSettings().getInt("total_credits") == 6020;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A fresh launch is needed for the on-screen score to pick up the server's 6020; synced is
        // a final copy of main so the lambdas can use it.
        main = start(launcherIntent());
        MainActivity synced = main;
        waitFor("sync", () -> "6020".equals(synced.scoreCount.getText().toString()));

        redeem(main, RewardType.PAYPAL_5, "me@example.com");
        Dialog done = waitForDialog(app.getString(R.string.success_redeem));
        assertTrue(shown(main) instanceof RewardsFragment);
        // 6020 falling to 1020 shows that PAYPAL_5 costs 5000 here; the address used is also
        // stored on the account.
        assertEquals(1020, serverSettings().getInt("total_credits"));
        assertEquals("me@example.com", Account.getInstance(app).getPaypalAccount());

        // The balance on screen is still the old one: the server refuses with 191
        redeem(main, RewardType.PAYPAL_5, "me@example.com");
        waitForToast(app.getString(R.string.not_enough_credits));
        assertEquals(1020, serverSettings().getInt("total_credits"));

        // The on-screen balance only changes to 1020 after the success dialog is dismissed, and
        // the wait also requires the score logo's animation to have ended.
        click(done, R.id.notice_button_ok);
        waitFor("new balance", () -> "1020".equals(synced.scoreCount.getText().toString()) && synced.scoreLogo.getAnimation() == null);

        ((JSONArray) ((JSONObject) field(rich, "data")).get("blocked_account_ids")).put(Account.getInstance(app).getAccountId());
        // Earlier toasts stay recorded, so without the reset the wait would match the earlier
        // refusal.
        ShadowToast.reset();
        // Raising the local balance to 9000 gets past the form's own credit check, so the request
        // reaches the server, whose refusal leaves the total at 1020 and marks the account
        // blocked.
        Account.getInstance(app).setCreditsCount(9000);
        main.findViewById(R.id.reward_login).performClick();
        waitForToast(app.getString(R.string.err_account_blocked));
        assertEquals(1020, serverSettings().getInt("total_credits"));
        assertTrue(Account.getInstance(app).blocked);

        // The same refusal in an error reply
        replyEverywhere(403, "{\"status\":30}");
        // Cleared first, so the assertion below proves that the error reply set it again.
        Account.getInstance(app).blocked = false;
        ShadowToast.reset();
        main.findViewById(R.id.reward_login).performClick();
        waitForToast(app.getString(R.string.err_account_blocked));
        assertTrue(Account.getInstance(app).blocked);
    }
}
