/*
 * Drives the Earn More tab of a signed-in app under Robolectric and checks the intents its share
 * rows and social links start, then the three outcomes of entering an invite code. Each share row
 * is clicked in turn, and the next started activity is popped with started, so every assertion
 * sees only the intent from the click just made. The invite tests read the result through the
 * notice dialog, the visibility of the entry layout and the server's credit total.
 */
package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.rewards.app.dialogs.RewardsManager.RewardType;
import com.ixletro.rewards.app.fragments.EarnMoreFragment;

import org.json.JSONObject;
import org.junit.Test;

/** Sharing, the own code, the links to Earn More and the pages, the invite code. */
public class EarnMoreTest extends AppTestBase {

    /**
     * Looks for the row of the given reward type inside the sharing container only, so a row of
     * the same type elsewhere on the screen is never picked.
     */
    static View shareRow(MainActivity main, RewardType type) {
        return row(main, type, R.id.sharing_rewards_container);
    }

    /**
     * Runs the main looper first so that a start posted by the click has happened, then pops the
     * next recorded start; calling it twice for one click gives null the second time.
     */
    static Intent started(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void sharingRowsStartTheirIntentsWithTheOwnCode() throws Exception {
        MainActivity main = signIn();
        RewardsTest.openTab(main, R.id.tab_earn_more);
        String code = Account.getInstance(app).getInvitationCode();
        assertEquals(code, ((TextView) main.findViewById(R.id.my_code)).getText().toString());

        shareRow(main, RewardType.SHARING_OTHERS).performClick();
        Intent chooser = started(main);
        // The generic share and the email rows start a chooser, so the real intent is its
        // EXTRA_INTENT; the SMS and Twitter rows start their intents directly.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        shareRow(main, RewardType.SHARING_SMS).performClick();
        Intent sms = started(main);
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(code));

        shareRow(main, RewardType.SHARING_EMAIL).performClick();
        Intent mail = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        shareRow(main, RewardType.SHARING_TW).performClick();
        Intent tweet = started(main);
        // Twitter carries the text in the URL's query, which is why the code is looked for in the
        // data string and not in an extra.
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        assertTrue(tweet.getDataString().contains(code));

        shareRow(main, RewardType.SHARING_FB).performClick();
        // For Facebook only the sharer page is checked, not the code.
        assertTrue(started(main).getDataString().startsWith("https://www.facebook.com/sharer/sharer.php"));
    }

    @Test
    public void bannerOpensEarnMoreAndSocialLinksOpenThePages() throws Exception {
        MainActivity main = signIn();
        // Tapping the banner switches to Earn More and lights its tab at full alpha, just as a tab
        // press would.
        main.findViewById(R.id.bannner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainScreenTest.shown(main) instanceof EarnMoreFragment);
        assertEquals(1.0f, main.findViewById(R.id.tab_earn_more).getAlpha(), 0);

        main.findViewById(R.id.fb_like_text).performClick();
        assertEquals("https://www.facebook.com/sampleapp", started(main).getDataString());
        main.findViewById(R.id.twitter_like_text).performClick();
        assertEquals("https://twitter.com/sampleapp", started(main).getDataString());
    }

    @Test
    public void inviteCodeEmptyGoodAndBad() throws Exception {
        JSONObject friend = otherAccount();
        MainActivity main = signIn();
        RewardsTest.openTab(main, R.id.tab_earn_more);
        EditText input = (EditText) main.findViewById(R.id.edit_inv_code);
        main.findViewById(R.id.input_inv_code).performClick();
        // With the field still empty, tapping the button shows the invalid-code notice.
        click(waitForDialog(app.getString(R.string.enter_valid_inv_code)), R.id.notice_button_ok);

        input.setText("NOSUCHCODE");
        main.findViewById(R.id.input_inv_code).performClick();
        // An unknown code gets the same notice, and the entry layout stays visible so that another
        // code can be typed.
        click(waitForDialog(app.getString(R.string.enter_valid_inv_code)), R.id.notice_button_ok);
        assertEquals(View.VISIBLE, main.findViewById(R.id.enter_inv_layout).getVisibility());

        // otherAccount was created before sign-in, so its invitation code exists on the server and
        // is not the user's own.
        input.setText(friend.getString("invitation_code"));
        main.findViewById(R.id.input_inv_code).performClick();
        click(waitForDialog(app.getString(R.string.got_inv_credits)), R.id.notice_button_ok);
        assertEquals(View.GONE, main.findViewById(R.id.enter_inv_layout).getVisibility());
        // The server total is 20 above the shown balance because signing in pays a 20 daily bonus
        // that reaches the screen only once its dialog is dismissed, which this test never does;
        // the code itself paid 200.
        assertEquals(220, serverSettings().getInt("total_credits"));
        waitFor("balance", () -> "200".equals(main.scoreCount.getText().toString()));
    }

    @Test
    public void inviteCodeRefusedInAnErrorReplyIsToldToo() throws Exception {
        MainActivity main = signIn();
        RewardsTest.openTab(main, R.id.tab_earn_more);
        // A 400 reply whose body carries status 2 must still be read as a refused code, so the
        // same notice appears as for a normal refusal.
        replyEverywhere(400, "{\"status\":2}");
        ((EditText) main.findViewById(R.id.edit_inv_code)).setText("NOSUCHCODE");
        main.findViewById(R.id.input_inv_code).performClick();
        waitForDialog(app.getString(R.string.enter_valid_inv_code));
    }
}
