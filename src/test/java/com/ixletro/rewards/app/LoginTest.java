/*
 * Follows the app from launch through Facebook or Google sign-in to the main screen, and through
 * the account switch in settings. Most tests click a login button, poll until the login screen
 * starts its next activity, then start that intent themselves, because Robolectric records starts
 * without running them. Failed paths are checked by the account type staying unknown and by
 * nothing being started. The push registration id is shared between the gcm preferences and the
 * static ApiConstants.registrationId.
 */
package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.Request;
import com.facebook.Session;
import com.ixletro.rewards.app.utils.ApiConstants;

import org.junit.Test;

/** Launch, sign-in with Facebook and Google, push registration, switching account. */
public class LoginTest extends AppTestBase {

    @Test
    public void launchSendsUnknownAccountToLoginThenShowsManualOnce() throws Exception {
        // With no account stored, the launcher activity finishes at once and hands over to
        // LoginActivity.
        Activity first = start(launcherIntent());
        assertTrue(first.isFinishing());
        LoginActivity login = start(nextStarted(first, LoginActivity.class));
        login.findViewById(R.id.facebook_login).performClick();
        // Registration completes asynchronously, so the test polls until the login screen has
        // started its next activity.
        waitFor("registration", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());

        MainActivity main = start(nextStarted(login, MainActivity.class));
        // The first main screen after sign-in opens the manual; its skip and earn-coins buttons
        // both finish it.
        ManualActivity manual = start(nextStarted(main, ManualActivity.class));
        manual.findViewById(R.id.skip_btn).performClick();
        assertTrue(manual.isFinishing());
        ManualActivity again = start(new Intent(app, ManualActivity.class));
        again.findViewById(R.id.earn_coins).performClick();
        assertTrue(again.isFinishing());

        // Launching again with the account stored keeps the main screen open and starts nothing,
        // so the manual appears only once.
        MainActivity relaunched = start(launcherIntent());
        assertFalse(relaunched.isFinishing());
        assertNull(shadowOf(relaunched).getNextStartedActivity());
    }

    @Test
    public void facebookSignInRegistersAndOpensMainWithTheAccount() throws Exception {
        // Installs a server with its data left unchanged before setting the token the Facebook
        // login hands over.
        useServer(data -> { });
        Session.accessToken = "facebook-user-token";
        MainActivity main = signIn();
        Account account = Account.getInstance(app);
        assertEquals(Account.AccountType.FACEBOOK, account.getAccountType());
        assertEquals(serverSettings().getString("invitation_code"), account.getInvitationCode());
        assertEquals("Facebook User", account.getName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void unverifiedFacebookUserGetsTheVerifyDialogWhoseLinkOpensThePage() throws Exception {
        // The Facebook profile reports the user as unverified, which stops sign-in at a dialog
        // with a link instead of registering.
        Request.ME.put("verified", Boolean.FALSE);
        LoginActivity login = start(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.facebook_login).performClick();
        waitFor("verify dialog", () -> latestDialogShowing() && latestDialog().findViewById(R.id.notice_link) != null);
        click(latestDialog(), R.id.notice_link);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals("https://www.facebook.com/confirmemail.php", page.getDataString());
        assertTrue(Account.getInstance(app).isTypeUnknown());
        // The progress dialog field must be cleared, not only hidden, once the verify dialog takes
        // over.
        assertNull("no progress left over the login screen", field(login, "progressDialog"));
    }

    @Test
    public void failedRegistrationStaysOnLogin() throws Exception {
        // Without a token the Facebook step fails; the progress must go away while the screen
        // neither moves on nor closes.
        Session.accessToken = null;
        LoginActivity login = start(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.facebook_login).performClick();
        waitFor("progress hidden", () -> !latestDialogShowing());
        assertTrue(Account.getInstance(app).isTypeUnknown());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void proxyStopsSignInWithTheSwitchOffProxyAlert() throws Exception {
        // With proxy set in the server data, sign-in stops at the proxy alert; OK only closes it,
        // and the account stays unknown.
        useServer(data -> data.put("proxy", 1));
        LoginActivity login = start(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.facebook_login).performClick();
        Dialog alert = waitForDialog(app.getString(R.string.switch_off_proxy));
        click(alert, R.id.notice_button_ok);
        assertFalse(alert.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(Account.getInstance(app).isTypeUnknown());
    }

    @Test
    public void googleSignInPicksAnAccountGetsATokenAndRegisters() throws Exception {
        LoginActivity login = start(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.google_login).performClick();
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        // The chooser started for a result is also recorded on the plain started list; popping it
        // there keeps the later wait for registration from firing on it.
        shadowOf(login).getNextStartedActivity();
        assertTrue(chooser.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@gmail.com"));
        waitFor("registration", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = start(nextStarted(login, MainActivity.class));
        // The name arrives with the sync the main screen runs, so it is awaited only after
        // MainActivity has started.
        waitFor("sync", () -> "Google User".equals(Account.getInstance(app).getName()));
        assertEquals(Account.AccountType.GOOGLE, Account.getInstance(app).getAccountType());
        assertEquals("google:user@gmail.com", Account.getInstance(app).getAccessToken());
    }

    @Test
    public void pushRegistrationIdIsStoredReusedAndSentAsPushId() throws Exception {
        LoginActivity first = start(new Intent(app, LoginActivity.class));
        // The task publishes the id before it stores it
        SharedPreferences gcm = app.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        waitFor("push registration", () -> !gcm.getString("registration_id", "").isEmpty());
        String id = gcm.getString("registration_id", "");
        assertEquals(ApiConstants.registrationId, id);
        // Clearing the static makes the second login screen recover the id from the gcm
        // preferences rather than from memory.
        ApiConstants.registrationId = null;

        LoginActivity second = start(new Intent(app, LoginActivity.class));
        assertEquals(id, second.registrationId);
        assertEquals(id, ApiConstants.registrationId);
        second.findViewById(R.id.facebook_login).performClick();
        waitFor("registration", () -> shadowOf(second).peekNextStartedActivity() != null);
        // Reads the server's record of the account by reflection to see the push id that
        // registration carried.
        Object account = ((java.util.Map<?, ?>) field(server, "accounts")).get(Account.getInstance(app).getAccountId());
        assertEquals(id, field(account, "pushId"));
    }

    @Test
    public void switchAccountAsksThenSignsInAgainWithTheChosenProvider() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.tab_settings).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first switch is cancelled, which must close the dialog and keep the current account.
        main.findViewById(R.id.choose_google).performClick();
        Dialog no = latestDialog();
        click(no, R.id.notice_button_cancel);
        assertFalse(no.isShowing());
        assertFalse(Account.getInstance(app).isTypeUnknown());

        main.findViewById(R.id.choose_fb).performClick();
        // Confirming logs out, finishes the main screen and reopens login with autologin 1 for
        // Facebook.
        click(latestDialog(), R.id.notice_button_ok);
        assertTrue(Account.getInstance(app).isTypeUnknown());
        assertTrue(main.isFinishing());
        Intent relogin = nextStarted(main, LoginActivity.class);
        assertEquals(1, relogin.getIntExtra("autologin", 0));
        LoginActivity login = start(relogin);
        waitFor("autologin", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity again = start(nextStarted(login, MainActivity.class));
        assertEquals(Account.AccountType.FACEBOOK, Account.getInstance(app).getAccountType());

        again.findViewById(R.id.tab_settings).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        again.findViewById(R.id.choose_google).performClick();
        click(latestDialog(), R.id.notice_button_ok);
        Intent google = nextStarted(again, LoginActivity.class);
        // Choosing Google passes autologin 2, and the new login screen goes straight to the
        // account chooser.
        assertEquals(2, google.getIntExtra("autologin", 0));
        LoginActivity chooser = start(google);
        assertTrue(shadowOf(chooser).getNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
    }
}
